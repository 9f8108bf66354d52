/*
 * Lists the puzzles of the currently selected collection in a RecyclerView, plus one extra row
 * after the last puzzle that runs a short rating dialogue. The list is read from the GameClass
 * singleton on every call. getItemCount, getItemViewType and onBindViewHolder all test positions
 * against the same list size, so the list must not change between those calls without a notify.
 * Taps on puzzle rows go to the listener passed to setOnItemClickListener. Each button press on
 * the question row moves preferences.ratingQuestions to a new state and rebinds the row to show
 * that state's text.
 */
package com.cyrolia.puzzlemannew.views.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;
import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.model.PuzzleHdr;

public class PuzzleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only by the question row, to start the store and mail activities.
     */
    private final Activity activity;
    /**
     * Static so the static ViewHolder class can reach it, which means every adapter instance
     * shares it and the last listener set is the one used.
     */
    private static OnItemClickListener onItemClickListener;
    public PuzzleAdapter(Activity ac) {
        activity = ac;
    }

    /**
     * Returned by getItemViewType; onCreateViewHolder uses the value to choose the layout and
     * holder class.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_QUESTION = 1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        // Any type other than TYPE_NORMAL gets the question layout and a ViewHolderQuestions.
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.puzzle_layout, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.puzzle_questions, parent, false);
            return new ViewHolderQuestions(view);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // The row right after the last puzzle is the rating question
        return ((position == GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.size()) ? TYPE_QUESTION : TYPE_NORMAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        PuzzleAdapter.onItemClickListener = listener;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With 10 puzzles, positions 0 to 9 are puzzle rows and position 10 is the question row.
        // The cast below depends on getItemViewType having made a ViewHolderQuestions for that
        // same position.
        if (position ==GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.size()) {

            ViewHolderQuestions castedHolder = (ViewHolderQuestions) holder;

            int ratingStatus = GameClass.getInstance().preferences.ratingQuestions;

            Context mContext = castedHolder.question.getContext();
            // The string is looked up by a name built from the state, so state 1 reads
            // "RateQuestion_1". If no resource has that name, getIdentifier returns 0 and
            // getString throws Resources.NotFoundException, so each reachable state needs its
            // string.
            int id = mContext.getResources().getIdentifier("RateQuestion_" + ratingStatus, "string", mContext.getPackageName());
            String texto = mContext.getResources().getString(id);
            castedHolder.question.setText(texto);

            // Only states 0, 1 and 2 offer two answers, labelled from RateButtonN_0 and
            // RateButtonN_1. Every other state shows just the question text.
            if (ratingStatus == 0) {
                id = mContext.getResources().getIdentifier("RateButton0_0", "string", mContext.getPackageName());
                String textBt1 = mContext.getResources().getString(id);
                id = mContext.getResources().getIdentifier("RateButton0_1", "string", mContext.getPackageName());
                String textBt2 = mContext.getResources().getString(id);
                castedHolder.buttonYes.setText(textBt1);
                castedHolder.buttonNo.setText(textBt2);

            } else if (ratingStatus == 1) {
                id = mContext.getResources().getIdentifier("RateButton1_0", "string", mContext.getPackageName());
                String textBt1 = mContext.getResources().getString(id);
                id = mContext.getResources().getIdentifier("RateButton1_1", "string", mContext.getPackageName());
                String textBt2 = mContext.getResources().getString(id);
                castedHolder.buttonYes.setText(textBt1);
                castedHolder.buttonNo.setText(textBt2);

            } else if (ratingStatus == 2) {
                id = mContext.getResources().getIdentifier("RateButton2_0", "string", mContext.getPackageName());
                String textBt1 = mContext.getResources().getString(id);
                id = mContext.getResources().getIdentifier("RateButton2_1", "string", mContext.getPackageName());
                String textBt2 = mContext.getResources().getString(id);
                castedHolder.buttonYes.setText(textBt1);
                castedHolder.buttonNo.setText(textBt2);

            } else {
                castedHolder.buttonYes.setVisibility(View.INVISIBLE);
                castedHolder.buttonNo.setVisibility(View.INVISIBLE);
            }
            // The question row sits at index size, so it continues the stripe pattern. An even
            // size gives it the same light colour as the even puzzle rows.
            if (GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.size() % 2 == 0)
                castedHolder.mSuperView.setBackgroundColor(Color.rgb(246, 253, 255));
            else
                castedHolder.mSuperView.setBackgroundColor(Color.rgb(225, 246, 253));


        } else {
            ViewHolder castedHolder = (ViewHolder) holder;

            Context mContext = castedHolder.mNameView.getContext();

            PuzzleHdr puzzle = GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.get(position);

            castedHolder.mNameView.setText(puzzle.name);
            castedHolder.mAuthorView.setText(mContext.getResources().getString(R.string.by) + " " + puzzle.author);
            // The thumbnail drawable is found by name: imgFile in lower case plus "little", so
            // "Cat" becomes "catlittle". If no drawable has that name, getIdentifier gives 0.
            int img = mContext.getResources().getIdentifier(puzzle.imgFile.toLowerCase() + "little", "drawable", mContext.getPackageName());
            castedHolder.mImageView.setImageResource(img);

            // Rows alternate colour: even positions use the lighter blue, odd positions the darker
            // one.
            if (position % 2 == 0)
                castedHolder.mSuperView.setBackgroundColor(Color.rgb(246, 253, 255));
            else
                castedHolder.mSuperView.setBackgroundColor(Color.rgb(225, 246, 253));
            // A puzzle counts as playable if it is free or the full version is owned. A playable
            // puzzle shows the star image; otherwise the star is hidden and mCandauView is shown
            // instead.
            if (puzzle.free || GameClass.getInstance().preferences.fullVersion) {
                int imgStar;
                // Only a millorCompletat value of exactly 100 selects estrella2; any other value
                // shows estrella1.
                if (puzzle.millorCompletat == 100) {
                    imgStar = R.drawable.estrella2;
                } else {
                    imgStar = R.drawable.estrella1;
                }
                castedHolder.mStarView.setImageResource(imgStar);
                castedHolder.mCandauView.setVisibility(View.INVISIBLE);
                castedHolder.mStarView.setVisibility(View.VISIBLE);

            } else {
                castedHolder.mStarView.setVisibility(View.INVISIBLE);
                castedHolder.mCandauView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Rating state 7 hides the rating question row
        if (GameClass.getInstance().preferences.ratingQuestions != 7)
            return GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.size() + 1;
        else
            return GameClass.getInstance().llistaPuzzles.getSelectedCollection().puzzles.size();
    }


    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mSuperView;
        public final TextView mNameView;
        public final TextView mAuthorView;
        public final ImageView mImageView;
        public final ImageView mStarView;
        public final ImageView mCandauView;
        public ViewHolder(View v) {
            super(v);
            mSuperView = v.findViewById(R.id.puzzle_SuperViewId);
            mNameView = (TextView) v.findViewById(R.id.puzzle_NameId);
            mAuthorView = (TextView) v.findViewById(R.id.puzzle_AuthorId);
            mImageView = (ImageView) v.findViewById(R.id.puzzle_ImageViewId);
            mStarView = (ImageView) v.findViewById(R.id.puzzle_StarId);
            mCandauView = (ImageView) v.findViewById(R.id.puzzle_CandauId);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, not at bind time, so it reflects any moves
                    // since the row was bound. During a layout pass it can be
                    // RecyclerView.NO_POSITION.
                    final int position = getAdapterPosition();
                    onItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * An inner, non-static class, so its click handlers can use the adapter's activity and call
     * notifyItemChanged.
     */
    public class ViewHolderQuestions extends RecyclerView.ViewHolder {

        public final View mSuperView;
        public final TextView question;
        public final Button buttonYes;
        public final Button buttonNo;

        public ViewHolderQuestions(View v) {
            super(v);
            mSuperView = v.findViewById(R.id.rating_SuperViewId);
            question = (TextView) v.findViewById(R.id.rating_QuestionTextId);
            buttonYes = (Button) v.findViewById(R.id.rating_ButtonYesId);
            buttonNo = (Button) v.findViewById(R.id.rating_ButtonNo_Id);

            // The affirmative answer moves 0 to 1, 1 to 3 (opens the store listing) and 2 to 5
            // (opens a mail composer). Any other state stays unchanged.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int ratingStatus = GameClass.getInstance().preferences.ratingQuestions;

                    if (ratingStatus == 0) {
                        GameClass.getInstance().preferences.ratingQuestions = 1;
                    } else if (ratingStatus == 1) {
                        GameClass.getInstance().preferences.ratingQuestions = 3;
                        // The market: URI is tried first. If no app can handle it, the catch opens
                        // the same listing through the web store address instead.
                        String url = "market://details?id=" + view.getContext().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivityForResult(i, Constants.ACTIVITY_RESULT_RATE_STORE);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + view.getContext().getPackageName())));
                        }
                        // A rating of 5 is logged once the store page, or its web fallback, has
                        // been requested.
                        Answers.getInstance().logRating(new RatingEvent()
                                .putRating(5)
                                .putContentName("Rating App"));
                    } else if (ratingStatus == 2) {
                        GameClass.getInstance().preferences.ratingQuestions = 5;
                        // The state is set to 5 before the chooser opens, so if no mail app exists
                        // the failure is only logged to Crashlytics and the question is still not
                        // asked again.
                        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Jigsaw Puzzle Man for Android");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, view.getContext().getResources().getString(R.string.RateMail));
                        try {
                            activity.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Crashlytics.logException(ex);
                        }
                        Answers.getInstance().logRating(new RatingEvent()
                                .putRating(1)
                                .putContentName("Rating App"));
                    }
                    // Rebinding this row shows the question text for the new state, and hides the
                    // buttons for states 3 and above.
                    notifyItemChanged(getAdapterPosition());
                }
            });

            // The negative answer moves 0 to 2, 1 to 4 and 2 to 6; any other state stays
            // unchanged. States 4 and 6 are final and lead to no further question buttons.
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int ratingStatus = GameClass.getInstance().preferences.ratingQuestions;

                    if (ratingStatus == 0) {
                        GameClass.getInstance().preferences.ratingQuestions = 2;
                    } else if (ratingStatus == 1) {
                        GameClass.getInstance().preferences.ratingQuestions = 4;
                    } else if (ratingStatus == 2) {
                        GameClass.getInstance().preferences.ratingQuestions = 6;
                    }
                    notifyItemChanged(getAdapterPosition());

                }
            });

        }
    }
}
