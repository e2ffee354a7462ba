/*
 * Shows a list of question-and-answer pairs as expandable rows. Tapping the question toggles an
 * answer panel and rotates a toggle button. Open or closed state is kept per position in a
 * SparseBooleanArray. The constructor seeds every item as closed, and the layout's pre-open and
 * pre-close callbacks update it, so each bind restores the row's last state. The answer is parsed
 * as HTML and has its trailing newlines removed before display.
 */
package com.galnobex.mobile.app.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.LabeledText;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {
    private final List<LabeledText> faqs;
    private Context context;

    /**
     * Maps position to expanded. Only positions present at construction are seeded, and get
     * returns false for any position never stored.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    public FaqAdapter(List<LabeledText> faqs) {
        this.faqs = faqs;
        for (int i = 0; i < faqs.size(); i++) {
            expandedStates.append(i, false);
        }
    }

    private CharSequence trimTrailingNewlines(CharSequence charSequence) {
        // Strips only trailing line feeds (0x0a), so "Yes\n\n" becomes "Yes". Html.fromHtml can
        // end block elements such as paragraphs with newlines.
        while (charSequence.length() > 0 && charSequence.charAt(charSequence.length() - 1) == 0x0a) {
            charSequence = charSequence.subSequence(0, charSequence.length() - 1);
        }
        return charSequence;
    }


    private void toggleLayout(ExpandableLayout toggleView) {
            toggleView.toggle();
    }


    /**
     * Creates the animation for the rotation of a view.
     *
     * @param view      view to be rotated when the toggling is done
     * @param fromValue start angle
     * @param toValue   end angle
     * @return the animator to handle the rotation
     */
    public ObjectAnimator createRotationAnimator(View view, float fromValue, float toValue) {
        // Rotates the view through the given angles over 300 ms at constant speed. bindFaq uses 0
        // to 180 for opening and 180 to 0 for closing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromValue, toValue);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    public FaqViewHolder createFaqViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent's context so bindFaq can read the question and answer prefix strings.
        context = parent.getContext();
        return new FaqViewHolder(LayoutInflater.from(context).inflate(R.layout.faq_expansion_cell, parent, false));
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    public void bindFaq(final FaqViewHolder holder, final int position) {
        final LabeledText labeledText = faqs.get(position);

        // The holder is kept out of the recycled pool, so each row keeps its own views and
        // listener instead of being rebound to another position.
        holder.setIsRecyclable(false);
        holder.questionView.setText(context.getResources().getString(R.string.question_text)+" :- "+labeledText.label);
        holder.answerView.setText(context.getResources().getString(R.string.answer_text)+" :- "+trimTrailingNewlines(Html.fromHtml(labeledText.text)));

        holder.expandableLayout.setInRecyclerView(true);
        holder.expandableLayout.setInterpolator(Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
        // Restores the state stored for this position. The button angle is set to match further
        // down, without animation: 180 when open, 0 when closed.
        holder.expandableLayout.setExpanded(expandedStates.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotationAnimator(holder.toggleButton, 0f, 180f).start();
                // The state is recorded when opening starts, so a rebind during the animation
                // still sees the row as open.
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(holder.toggleButton, 180f, 0f).start();
                expandedStates.put(position, false);
            }
        });
        holder.toggleButton.setRotation(expandedStates.get(position) ? 180f : 0f);
        holder.questionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                           toggleLayout(holder.expandableLayout);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFaq((FaqViewHolder) holder, position);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaqViewHolder(parent, viewType);
    }
    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;
        public RelativeLayout toggleButton;
        public ExpandableLinearLayout expandableLayout;
        public RelativeLayout questionLayout;
        public TextView answerView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.question_textview);
            toggleButton = itemView.findViewById(R.id.button);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            questionLayout = itemView.findViewById(R.id.question_layout);
            answerView = (TextView) itemView.findViewById(R.id.answer);
        }
    }
}
