#!/usr/bin/env bash
# Unpacks the AARs, builds the seed database and runs Debian's aapt (R.java and the resource apk).
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar/x $T/assets $T/generated-sources/r
mkdir -p $T/aar/x $T/assets $T/generated-sources/r $T/classes $T/test-classes
res=() pkgs=()
for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$T/aar/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    if [ -f "$T/aar/main/$name.aar" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
cp -r src/main/assets/. $T/assets/
sqlite3 -bail $T/assets/waldkladde.sqlite < src/main/sql/waldkladde.sql
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_
