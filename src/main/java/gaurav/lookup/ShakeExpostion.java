/*
 * Screen that only displays the shake_widget_exposition layout; Settings opens it when the shake
 * widget is switched on.
 */
package gaurav.lookup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShakeExpostion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_widget_exposition);
    }
}
