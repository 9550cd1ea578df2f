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
 * FOR APPCOMPAT-ACTIVITIES
 * <p/>
 * <p/>
 * Adapter to inflate custom list items
 * of definition of words
 * according to the context
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    static String tag = "ListAdapter";
    /**
     * list containing the words
     */
    static List<WordModel> words;

    /**
     * context
     */
    static Context c;

    /**
     * used to know if recyclerview used to show history and not needed when apdapter used for search
     */
    static boolean isHistory = false;


    static int posOnTap;

    int indexOfList = 1;

    /**
     * words, c and isHistory are static, so constructing any ListAdapter replaces them for
     * all instances and for the click handlers of existing holders.
     */
    public ListAdapter(List<WordModel> words_temp, Context ctx, boolean isHist) {
        words = words_temp;
        c = ctx;
        // Must be set before holders are created, because each ViewHolder reads isHistory only
        // once, in its constructor.
        isHistory = isHist;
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
        // history_list must contain every id the ViewHolder looks up, including swipe_history_list
        // and bottom_view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list, parent, false);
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
        // Overwritten on every bind, so it holds the last bound position, not the tapped one.
        posOnTap = position;
        // capitalize upper-cases the first letter of each whitespace-separated word, so "look up"
        // shows as "Look Up".
        holder.wordHistory.setText(WordUtils.capitalize(words.get(position).getWord()));
        WordModel wordModel = words.get(position);
        final ArrayList<Definition> definitions_temp = wordModel.getDefinitions();
        // A word with no definitions shows only its name; type, definition and swipe handlers are
        // not set in this bind.
        if (definitions_temp.size() == 0)
            return;

        // Only the first definition appears in the row.
        Definition newDef = definitions_temp.get(0);

        /**
         * Setting Type : noun, adj, verb etc
         */
        String type = newDef.getTYPE();

        // A null type throws; unlisted types are shown unchanged.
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
        // Used by the star button handler below, while learningDb serves the delete button.
        final StarredDB starredDB = new StarredDB(c);
        final LearningDb learningDb = new LearningDb(c);

        try {

//      foreground slide feature
            // A recycled holder drops the listener of the row it showed before.
            holder.swipeLayout.removeAllSwipeListener();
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
                            String word = words.get(position).getWord();
                            // Deletes from the database first, then from the list;
                            // notifyItemRangeChanged makes the rows below rebind so they pick up
                            // their shifted positions.
                            learningDb.deleteEntry(word);
                            words.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, words.size());

                        }
                    });


                    holder.addOrRemoveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Toggle: an unstarred word is stored with 1 and a starred one
                                // with 0, and the button label follows the new state.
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

                    // A separate connection is opened and closed on every drag update; it only
                    // switches the label to the starred text, never back.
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
         * usages of word
         */
        public TextView ex;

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
         * reference to main layout of row
         */
        public View mainRLayout;

        /**
         * constructor
         */
        public ViewHolder(View word) {
            super(word);
            // displayed in the layout;
            type = (TextView) word.findViewById(R.id.type);
            defOfWord = (TextView) word.findViewById(R.id.def);
            ex = (TextView) word.findViewById(R.id.ex);
            wordHistory = (TextView) word.findViewById(R.id.wordHistory);
            star = (ImageButton) word.findViewById(R.id.star);
            swipeLayout = (SwipeLayout) word.findViewById(R.id.swipe_history_list);
            // bottom_view is revealed by a drag from the left edge.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, word.findViewById(R.id.bottom_view));
            deleteSwipeBtn = (Button) word.findViewById(R.id.delete);
            addOrRemoveBtn = (Button) word.findViewById(R.id.starred_word);
            mainRLayout = word.findViewById(R.id.list_main_rl);

            // Outside history the star toggle is hidden, and this is decided once per holder.
            if (!isHistory)
                addOrRemoveBtn.setVisibility(View.GONE);

            /*
            * on tap listener
            * starting word acivity
            * */
            wordHistory.setOnClickListener(new View.OnClickListener() {
                // Looks up the row at tap time via getAdapterPosition() and opens the word of its
                // first definition; a word with no definitions throws here.
                @Override
                public void onClick(View v) {
                    // running activity; a row tapped while it is being removed has no position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        RunActivity.runWordActivity(c, words.get(getAdapterPosition()).getDefinitions().get(0).getWORD());
                }
            });

            /*
            * on tap listener
            * starting word acivity
            * */
            defOfWord.setOnClickListener(new View.OnClickListener() {
                // Does the same as tapping the word, so both texts open the word activity.
                @Override
                public void onClick(View v) {
                    // running activity; a row tapped while it is being removed has no position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        RunActivity.runWordActivity(c, words.get(getAdapterPosition()).getDefinitions().get(0).getWORD());
                }
            });

            /*
            * hiding star icon
            * */
            star.setVisibility(View.GONE);
        }
    }
}
