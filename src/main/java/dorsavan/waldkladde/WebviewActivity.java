/*
 * Shows the help page bundled with the app by loading a local HTML asset into the layout's WebView
 * when the activity is created.
 */
package dorsavan.waldkladde;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Zeigt die Hilfeseite aus den Assets.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webview = findViewById(R.id.webviewHilfe);
        webview.loadUrl("file:///android_asset/hilfe.html");
    }
}
