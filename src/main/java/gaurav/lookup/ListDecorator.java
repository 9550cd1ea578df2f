package gaurav.lookup;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The item decoration History and Search add to their
 * word lists, drawing the theme's list divider between rows.
 */
public class ListDecorator extends DividerItemDecoration {

    public ListDecorator(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }
}
