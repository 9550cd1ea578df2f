package gaurav.lookup.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gaurav.lookup.R;
import gaurav.lookup.models.Definition;

import java.util.List;

/**
 * FOR APPCOMPAT-ACTIVITIES
 * <p/>
 * <p/>
 * Adapter to inflate custom list items
 * of definition of words
 * according to the context
 */
public class DefAdapter extends RecyclerView.Adapter<DefAdapter.ViewHolder> {

    /**
     * list containing definitions
     */
    List<Definition> definitions;

    /**
     * context
     */
    Context ctx;

    /**
     * name of the calling activity
     */

    String className;

    /**
     * Keeps the caller's list itself, so changes to it appear once the caller notifies this
     * adapter; className_temp picks the theme.
     */
    public DefAdapter(List<Definition> definitions_temp,Context c,String className_temp) {
        definitions = definitions_temp;
        ctx = c;
        className = className_temp;
    }

    @Override
    public int getItemCount() {
        return definitions.size();
    }


    /**
     * binds view holder attributes to the views
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Definition newDef = definitions.get(position);

        /**
         * Setting Type : noun, adj, verb etc
         */
        String type = newDef.getTYPE();

        // A null type throws here, because switching on a null String fails; any type not listed
        // is shown as it comes.
        switch (type) {
            case "adjective":
                holder.type.setText("adj.");
                break;
            case "adjective satellite":
                holder.type.setText("sat.");
                break;
            case "adverb":
                holder.type.setText("adv.");
                break;
            case "noun":
                holder.type.setText("noun");
                break;
            case "verb":
                holder.type.setText("verb");
                break;
            default:
                holder.type.setText(type);
                break;
        }

        /**
         * Setting the definition
         */
        holder.defOfWord.setText(newDef.getDEFINITIONS());

        /**
         * Setting the usages
         */

         /*
          * If no usage, then left blank
        */
        if (newDef.getUSAGE() == null)
            holder.ex.setText("");
        else {
             /*
              Split the usage list into array separated by '|' and collect it into
              a String to display
             */
            String[] usageList = newDef.getUSAGE().split("\\|");

            // Usage is split on a literal '|', escaped because a bare '|' is regex alternation;
            // split drops trailing empty items.
            String toTextView = "";
            // For "to run|to walk" this builds a bullet line for each item, each ending in a
            // newline; an empty usage string still yields one bare bullet.
            for (String use:usageList) {
                /**
                 * setup usage style with a bullet preceding each usage
                */
                toTextView += "\u2022 " + use + "\n";

            }
            /*
            * adding usages;
            */
            holder.ex.setText(toTextView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*
        * getting stored theme value;
        */
        SharedPreferences preferences = ctx.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);
        // Read each time a holder is created, defaulting to false, so a theme change affects only
        // rows inflated afterwards.
        boolean isDark = preferences.getBoolean("isDark", false);
        View view = null;
        // Dark rows only for the exact caller name "PopupWord"; every other caller gets the light
        // layout.
        if (isDark && className.equals("PopupWord"))
        // inflate view holder accoring to theme
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deflistelem_dark, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deflistelem, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * ViewHolder for populating list
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * type of word : noun,verb,adj etc
         */
        public TextView type;

        /**
         * defination of word;
         */
        public TextView defOfWord;

        /**
         * usages of word
         */
        public TextView ex;

        /**
         * constructor
         */
        public ViewHolder(View def) {
            // Both deflistelem layouts must define type, def and ex; findViewById returns null for
            // a missing id.
            super(def);
            // displayed in the layout;
            type = (TextView) def.findViewById(R.id.type);
            defOfWord = (TextView) def.findViewById(R.id.def);
            ex = (TextView) def.findViewById(R.id.ex);
        }
    }
}
