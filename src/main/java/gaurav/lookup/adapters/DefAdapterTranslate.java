package gaurav.lookup.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gaurav.lookup.R;
import gaurav.lookup.com.rmtheis.yandtran.language.Language;
import gaurav.lookup.com.rmtheis.yandtran.translate.Translate;
import gaurav.lookup.models.Definition;

import java.util.ArrayList;
import java.util.List;

/**
 * FOR APPCOMPAT-ACTIVITIES
 * <p/>
 * <p/>
 * Adapter to inflate custom list items
 * of definition of words
 * according to the context
 */
public class DefAdapterTranslate extends RecyclerView.Adapter<DefAdapterTranslate.ViewHolder> {

    String tag = "DefAdapterTranslate";

    /**
     * Fixed by the constructor: true sends the definition and usages through translation on every
     * bind.
     */
    boolean toTranslate = false;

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
     * A null toTranslate_temp throws NullPointerException when it is unboxed into the boolean
     * field.
     */
    public DefAdapterTranslate(List<Definition> definitions_temp, Context c, String className_temp, Boolean toTranslate_temp) {
        definitions = definitions_temp;
        ctx = c;
        className = className_temp;
        toTranslate = toTranslate_temp;
    }


    @Override
    public int getItemCount() {
        return definitions.size();
    }


    /**
     * binds view holder attributes to the views
     *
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

        // A null type throws; types not listed are shown unchanged.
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

        if (toTranslate) {
            try {
                /**
                 * translating using asynctask
                 */
                ArrayList<String> forDef = new ArrayList<>();
                forDef.add(newDef.getDEFINITIONS());
                AsyncTaskForTranslate asyncTaskForTranslate = new AsyncTaskForTranslate(forDef);
                // get() blocks this bind call until doInBackground returns, and doInBackground in
                // turn waits for the inner thread.
                asyncTaskForTranslate.execute().get();
                // Reads traslatedList, which the worker thread rebuilt; if translating the
                // definition failed, the list is empty, get(0) throws and the catch shows the
                // untranslated text.
                holder.defOfWord.setText(traslatedList.get(0));

                if (newDef.getUSAGE() == null)
                    holder.ex.setText("");
                else {
                    String[] usageList = newDef.getUSAGE().split("\\|");
                    ArrayList<String> usage = new ArrayList<>();
                    for (String x : usageList) {
                        usage.add(x);
                    }
                    // A fresh task is needed because an AsyncTask instance can be executed only
                    // once.
                    asyncTaskForTranslate = new AsyncTaskForTranslate(usage);
                    asyncTaskForTranslate.execute().get();
                    String toTextView = "";
                    // traslatedList now holds only the usage translations; items whose translation
                    // failed are missing, so it can be shorter than usageList.
                    for (String use : traslatedList) {
                        /*
                        * setup usage style with a bullet preceding each usage
                        */
                        toTextView += "\u2022 " + use + "\n";
                    }
                /*
                * adding usages;
                */
                    holder.ex.setText(toTextView);
                }

            } catch (Exception e) {
                // Any failure here is logged, and the row shows this word's untranslated definition
                // and usages rather than the text of its previous bind.
                e.printStackTrace();
                holder.defOfWord.setText(newDef.getDEFINITIONS());
                holder.ex.setText(newDef.getUSAGE() == null ? "" : "\u2022 " + newDef.getUSAGE().replace("|", "\n\u2022 ") + "\n");
            }
        } else {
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

                String toTextView = "";
                for (String use : usageList) {
                /*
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
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*
        * getting stored theme value;
        */
        SharedPreferences preferences = ctx.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);
        boolean isDark = preferences.getBoolean("isDark", false);
        View view = null;
        if (isDark && className.equals("PopupWord"))
        // inflate view holder accoring to theme
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deflistelem_dark, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deflistelem, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * list containing translated def and usage
     */
    ArrayList<String> traslatedList;


    /**
     * Input comes through the constructor; execute() is called without arguments, so the strings
     * parameter is empty.
     */
    private class AsyncTaskForTranslate extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        ArrayList<String> inpList;
        ProgressDialog progressDialog;

        /**
         * constructor for inputting the texts to translate
         *
         * @param inp_list
         */
        public AsyncTaskForTranslate(ArrayList<String> inp_list) {
            inpList = inp_list;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(ArrayList<String> resList) {
        }

        /**
         * Translates each input text from English to Hindi on a separate thread
         * and stores the results in traslatedList.
         *
         * @param strings
         * @return an empty list
         */

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... strings) {
            Log.d(tag, "in doInBG");
            final ArrayList<String> resList = new ArrayList<>();
            // Results go to the shared field traslatedList, not to the returned list.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Replaced at the start of each run, so a second translation discards the
                    // results of the first.
                    traslatedList = new ArrayList<>();
                    for (String w : inpList) {
                        try {
                            Log.d(tag, w);
                            Translate.setKey("YOUR_TRANSLATE_API_KEY");
                            // Translates English to Hindi one item at a time; a failed item is
                            // logged and skipped, so ["a","b","c"] with "b" failing gives two
                            // results in the same order.
                            String translatedText = Translate.execute(w, Language.ENGLISH, Language.HINDI);
                            Log.d(tag, translatedText);
                            traslatedList.add(translatedText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
            try {
                // join() makes doInBackground return only after the loop ends, so traslatedList is
                // complete when get() returns.
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resList;
        }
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
            super(def);
            // displayed in the layout;
            type = (TextView) def.findViewById(R.id.type);
            defOfWord = (TextView) def.findViewById(R.id.def);
            ex = (TextView) def.findViewById(R.id.ex);
        }
    }
}
