/*
 * Binds a list of words to search rows, each showing the capitalized word plus the part-of-speech
 * label and text of its first definition. The word list and context are static, so the latest
 * constructor call decides what every instance and every holder's tap handler reads. Swiping a row
 * open wires two buttons: one deletes the word from LearningDb and from the list, the other
 * toggles its star in StarredDB. Tapping the word opens the word activity through RunActivity.
 */
package gaurav.lookup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;

import gaurav.lookup.R;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.models.Definition;
import gaurav.lookup.models.WordModel;
import gaurav.lookup.util.RunActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Adapter for recycler view in search list
 */
public class ListAdapterSearch extends RecyclerView.Adapter<ListAdapterSearch.ViewHolder> {

    /**
     * list containing the words
     */
    static List<WordModel> words;

    /**
     * context
     */
    static Context c;

    /**
     * words and c are static, so a new ListAdapterSearch replaces them for every instance
     * and for the click handlers of existing holders.
     */
    public ListAdapterSearch(List<WordModel> words_temp, Context ctx) {
        words = words_temp;
        c = ctx;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Overriding onCreateViewHolder to intialise ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * binds view holder attributes to the views
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
        // "red apple" is shown as "Red Apple".
        holder.wordHistory.setText(WordUtils.capitalize(words.get(position).getWord()));
        WordModel wordModel = words.get(position);
        final ArrayList<Definition> definitions_temp = wordModel.getDefinitions();
        // Only the first definition is shown; a word with none stops binding here, after its word
        // text is set and before the type, definition or swipe listener are touched.
        if (definitions_temp.size() == 0)
            return;

        Definition newDef = definitions_temp.get(0);

        /**
         * Setting Type : noun, adj, verb etc
         */
        String type = newDef.getTYPE();

        // Known part-of-speech names map to short labels (for example "adjective satellite"
        // becomes "sat."); any other string is shown unchanged, and a null type throws
        // NullPointerException in this string switch.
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
        Log.d("Word", "in fn");
        // Both databases are opened on every bind and captured by the handlers below; learningDb
        // is closed in the finally of this bind, and starredDB is closed after each favorites
        // toggle.
        final StarredDB starredDB = new StarredDB(c);
        final LearningDb learningDb = new LearningDb(c);
        try {

//      foreground slide feature
            // A recycled holder drops the listener of the row it showed before.
            holder.swipeLayout.removeAllSwipeListener();
            // The button handlers are set only when the row has swiped fully open, and each open
            // replaces the handlers set by the previous one.
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {

                    /*
                    * if deleteSwipeButton is tapped
                    * */
                    holder.deleteSwipeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured at bind time: the word is deleted from
                            // LearningDb first, then removed from the list, and the adapter is
                            // told about it.
                            String word = words.get(position).getWord();
                            learningDb.deleteEntry(word);
                            words.remove(position);
                            notifyItemRemoved(position);
                            // Rebinding every row from position onward gives the later rows new
                            // captured positions, so their buttons act on the words that have
                            // moved up by one.
                            notifyItemRangeChanged(position, words.size());

                        }
                    });


                    holder.addOrRemoveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A word not yet in StarredDB gets star value 1 and the changed
                                // label; otherwise the label is reset and its star is set to 0.
                                if (!starredDB.exists(words.get(position).getWord())) {
                                    starredDB.setStar(words.get(position).getWord(), 1);
                                    holder.addOrRemoveBtn.setText(c.getString(R.string.star_slide_changed));
                                    Toast.makeText(c, "Added to the favorites", Toast.LENGTH_SHORT).show();
                                } else {
                                    holder.addOrRemoveBtn.setText(c.getString(R.string.star_slide));
                                    starredDB.setStar(words.get(position).getWord(), 0);
                                    Toast.makeText(c, "Removed from the favorites", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                starredDB.close();
                            }

                        }
                    });
                }


                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    // Runs on each swipe update with its own short-lived StarredDB, so the label
                    // reflects the stored state before the buttons are used; it only sets the
                    // starred label and never resets it.
                    StarredDB starredDB = new StarredDB(c);
                    try {
                        /*
                        * check if word is already in database
                        * */
                        if (starredDB.exists(words.get(position).getWord())) {
                            holder.addOrRemoveBtn.setText(c.getString(R.string.star_slide_changed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        starredDB.close();
                    }
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            learningDb.close();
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
         * textview for word
         */
        public TextView wordHistory;

        /**
         * star btn
         */
        public ImageButton star;

        /**
         * swipe layout
         */
        public SwipeLayout swipeLayout;

        /**
         * delete swipe
         */
        public Button deleteSwipeBtn;

        /**
         * add to / remove from favorites swipe
         */
        public Button addOrRemoveBtn;

        /**
         * constructor
         */
        public ViewHolder(View word) {
            super(word);
            // displayed in the layout;
            type = (TextView) word.findViewById(R.id.type);
            defOfWord = (TextView) word.findViewById(R.id.def);
            wordHistory = (TextView) word.findViewById(R.id.wordHistory);
            star = (ImageButton) word.findViewById(R.id.star);
            swipeLayout = (SwipeLayout) word.findViewById(R.id.swipe_history_list);
            // Attaches bottom_view to the left drag edge, so swiping the row reveals the delete
            // and favorites buttons underneath.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, word.findViewById(R.id.bottom_view));
            deleteSwipeBtn = (Button) word.findViewById(R.id.delete);
            addOrRemoveBtn = (Button) word.findViewById(R.id.starred_word);
            // The star icon is hidden on every search row, and the swipe buttons stand in for it.
            star.setVisibility(View.GONE);
            /*
            * on tap listener
            * starting word acivity
            * */
            wordHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // running activity; a row tapped while it is being removed has no position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        RunActivity.runWordActivity(c, words.get(getAdapterPosition()).getDefinitions().get(0).getWORD());
                }
            });
        }
    }
}
