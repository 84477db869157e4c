/*
 * Fills a ListView with rows of TextViews built at run time, one per share in a comma-separated
 * width string. Each cell's pixel width is its share times the screen width. Each row shows
 * listWerte entries from index 1 upward and skips entry 0. When the first row's entry 6 is Pfgr,
 * cells are tinted by the number in that entry.
 */
package dorsavan.waldkladde;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

    private View view;
    private Context context;
    private ArrayList<Values> arrayList;
private boolean farbe;
private double[] width;
private int pixel ;

    /**
     * Reused for every row and sized for 25 columns, so a width string may hold at most 25 shares.
     */
    public TextView[] tvs = new TextView[25];

    private TextView headerTextOne;
    private TextView headerTextTwo;
    private TextView headerTextThree;
    private LinearLayout rowLayout;

    @ Override
    public int getCount() {
        return arrayList.size();
    }

    @ Override
    public Object getItem(int position) {
        return position;
    }

    @ Override
    public long getItemId( int position) {
        return position;
    }

    /**
     * The list must not be empty, because entry 0 decides farbe; its seventh value must be Pfgr to
     * turn tinting on.
     */
    public MyAdapter(Context context, ArrayList<Values> arrayList ,String spwidth ) {

        this.context = context;
        this.arrayList = arrayList;
        this .farbe = false;
        if (arrayList.get( 0).listWerte.size() >= 7 )
        {
          if (arrayList.get( 0).listWerte.get( 6).equals( "Pfgr"))  {
          this .farbe = true;  }

        }
// Above SDK 29 the width comes from the real metrics of the context's display; otherwise it comes
// from the system display metrics.
if (Build. VERSION.SDK_INT > 29) {
    pixel = getWidth(context);
    } else {
    pixel = Resources.getSystem().getDisplayMetrics().widthPixels;
}
      width = getspwidth(spwidth);
    }

    @ Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.list_adapter_view2, parent, false);
        rowLayout = rootView.findViewById(R.id.layoutX);
        Values zeile = new Values(arrayList.get(position).getListWerte());

        // Column i shows listWerte entry i+1, so each row needs one more entry than there are
        // shares. A screen 1080 pixels wide with share 0.25 gives a 270-pixel column.
        for (int i = 0; i < width.length ; i++) {
            tvs[i] = new TextView(context);
            tvs[i].setWidth((int) Math.round( pixel*width[i]));
            tvs[i].setHeight(60);
            tvs[i].setText(zeile.listWerte.get(i + 1));
            if (farbe) {
                // z starts at 0.95, inside the untinted range 0.75 to 1, so text that fails to
                // parse, such as Pfgr, leaves the cell plain. A value of 1.2 takes the first color
                // and 0.6 the second.
                double z = 0.95 ;
                try {
                     z = Double.parseDouble(zeile.listWerte.get(6).toString());
                } catch (Exception e) {

                }
                if (z > 1 ){
                    tvs[i].setBackgroundColor(Color.parseColor("#FFFFCDD2"));
                }
                if (z < 0.75){
                    tvs[i].setBackgroundColor(Color.parseColor("#FF89E3FA"));
                }
            }

            rowLayout.addView(tvs[i]);
        }
        return rootView;
    }

    /**
     * Returns -1 when the context has no display.
     */
    public static int getWidth(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = context.getDisplay();
        if (display != null){
            display.getRealMetrics(metrics);
            int width = metrics.widthPixels;
            return width;
        }
        return -1;
    }

    public double[] getspwidth( String sp){
        // Spaltenbreiten als Anteile der Bildschirmbreite
        double[] z  ;
        // "0.15,0.15" gives {0.15, 0.15}; an entry that is not a number throws
        // NumberFormatException.
        String[] anteile = sp.split("," );
        z = new double[anteile.length];
        int i = 0 ;
        while (i < anteile.length){
            z[i] = Double.parseDouble(anteile[i]);
            i ++;
        }
        return z;

    }
}
