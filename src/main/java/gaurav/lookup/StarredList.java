/*
 * Marked deprecated; the activity only sets the activity_starred_list layout and has no other
 * behavior.
 */
package gaurav.lookup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

@Deprecated
public class StarredList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starred_list);
    }
}
