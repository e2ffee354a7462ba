/*
 * Lists titled sections that expand in place to show their HTML body in a web view, with an
 * optional footer row after the last item. Each ExpandableItem's expanded flag, held in the
 * caller's list, decides at bind time whether the body is shown. A tap flips that flag and, 200 ms
 * later, clears every other item's flag and redraws the whole list, so at most one section is open
 * after a tap. onCreateViewHolder stores the parent's context, which onBindViewHolder then uses
 * for the expand and collapse icons.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.fragment.HowToPlayFragment;
import com.galnobex.mobile.app.model.ExpandableItem;

import im.delight.android.webview.AdvancedWebView;

import java.util.List;

public class HowToPlayAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor gives it one false entry per item index.
     */
    private SparseBooleanArray selectedItems;
    private final List<ExpandableItem> items;
    private HowToPlayFragment fragment;
    /**
     * When true, the list reports one extra row at index items.size(), which is bound as the
     * footer.
     */
    private boolean hasFooter = false;

    public HowToPlayAdapter2(HowToPlayFragment fragment, List<ExpandableItem> feedItemList, boolean hasFooter) {
        this.selectedItems = new SparseBooleanArray();
        this.hasFooter = false;
        this.items = feedItemList;
        this.fragment = fragment;
        this.hasFooter = hasFooter;
        int i = 0;

        // Example: three items give keys 0, 1 and 2, each mapped to false.
        while(i < feedItemList.size()) {
            this.selectedItems.append(i, false);
            ++i;
        }

    }

    // Collapses every item except the one at position, optionally after a short delay.
    private void collapseOthers(final int position, boolean animate) {
        int i = 0;
        // Handler() binds to the calling thread's looper. Clicks arrive on the main thread, so the
        // runnable also runs there after the 200 ms delay, where it may update the adapter.
        if(animate) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    for(int i = 0; i < HowToPlayAdapter2.this.items.size(); ++i) {
                        if(i != position) {
                            // Only the other items are cleared; the tapped item's new state, set
                            // just before the post, is left as it is.
                            HowToPlayAdapter2.this.items.get(i).setExpanded(false);
                        }
                    }
                    // One refresh after the pass, so a single item's toggle shows too.
                    HowToPlayAdapter2.this.notifyDataSetChanged();

                }
            }, 200L);
        } else {
            // Same pass without a delay: the loop runs until i reaches the item count and clears
            // every flag except the one at position.
            while(true) {
                if(i >= this.items.size()) {
                    break;
                }

                if(i != position) {
                    this.items.get(i).setExpanded(false);
                    this.notifyDataSetChanged();
                }

                ++i;
            }
        }

    }

    private boolean isFooterPosition(int position) {
        // Example: with four items, index 4 is the footer slot and indexes 0 to 3 are items.
        return position == this.items.size();
    }

    public int getItemCount() {
        return this.hasFooter?this.items.size() + 1:this.items.size();
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public int getItemViewType(int position) {
        // Type 1 is a detail row and type 2 the footer. Type 2 is returned only when hasFooter is
        // set and position equals items.size(), and onCreateViewHolder handles exactly these two
        // values.
        return (!this.hasFooter || !this.isFooterPosition(position))?1:2;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HowToPlayAdapter2.DetailViewHolder) {
            final HowToPlayAdapter2.DetailViewHolder detail = (HowToPlayAdapter2.DetailViewHolder)holder;
            final ExpandableItem item = this.items.get(position);
            detail.title.setText(item.title);
            if(item.expanded) {
                detail.expandableLayout.setVisibility(View.VISIBLE);
                // Wraps the subtitle in a page whose @font-face loads the bundled font from app
                // assets and makes it the body font. Every occurrence of the text font-family is
                // first removed from the subtitle, so its own font declarations lose their
                // property name and the body rule names the font.
                String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/barlow_regular.otf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>" + item.getSubtitle().replaceAll("font-family","") + "</body></html>";
                detail.webView.loadHtml(html);
                // getDimension returns the size in pixels as a float; the cast truncates it.
                detail.webView.getSettings().setDefaultFontSize((int) this.fragment.getActivity().getResources().getDimension(R.dimen.font_size_webview));
                // The loading overlay stays visible until onPageFinished hides it.
                detail.loadingLayout.setVisibility(View.VISIBLE);
                // A new listener is set on each bind and replaces the one left from the holder's
                // earlier row.
                detail.webView.setListener(this.fragment.getActivity(), new AdvancedWebView.Listener() {
                    public void onPageError(int i, String s, String s2) {
                    }

                    public void onPageFinished(String s) {
                        // Width and height both wrap the content, so the web view sizes itself
                        // to the loaded page.
                        detail.loadingLayout.setVisibility(View.GONE);
                        detail.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }

                    public void onPageStarted(String s, Bitmap bitmap) {
                    }

                    public void onDownloadRequested(String s, String s2, String s3, long l, String s4, String s5) {
                    }

                    public void onExternalPageRequest(String s) {
                    }
                });
                // context is the value stored by onCreateViewHolder, which RecyclerView runs
                // before any holder it creates is bound.
                detail.expandSign.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icn_collapse_16));
            } else {
                detail.expandableLayout.setVisibility(View.GONE);
                detail.expandSign.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icn_expand_16));
            }

            detail.mainLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ExpandableItem currentItem = HowToPlayAdapter2.this.items.get(position);
                    // The test reads item, captured at bind time, so a tap flips the state the row
                    // was drawn with. The redraw comes later from collapseOthers, not from here.
                    if(item.expanded) {
                        currentItem = HowToPlayAdapter2.this.items.get(position);
                        currentItem.setExpanded(false);
                    } else {
                        currentItem = HowToPlayAdapter2.this.items.get(position);
                        currentItem.setExpanded(true);
                    }

                    HowToPlayAdapter2.this.collapseOthers(position,true);
                }
            });
        } else {
           // Footer rows get no binding; the inflated footer layout is shown as it is.
           boolean footerViewHolder = holder instanceof HowToPlayAdapter2.FooterViewHolder;
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htp_detail_new_item, parent, false);
                return new HowToPlayAdapter2.DetailViewHolder(view);

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_layout, parent, false);
                return new HowToPlayAdapter2.FooterViewHolder(view);
        }

        // Reached for any type other than 1 or 2, which getItemViewType never returns.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout footerLayout;

        public FooterViewHolder(View view) {
            super(view);
            this.footerLayout = view.findViewById(R.id.download_complete_file);
        }
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout button;
        public RelativeLayout expandableLayout;
        public RelativeLayout loadingLayout;
        public RelativeLayout mainLayout;
        public TextView title;
        public RelativeLayout titleBar;
        public AdvancedWebView webView;
        /**
         * Switched between the expand and collapse icons in onBindViewHolder.
         */
        private ImageView expandSign;

        public DetailViewHolder(View view) {
            super(view);
            this.title = (TextView)view.findViewById(R.id.textView);
            this.button = view.findViewById(R.id.button);
            this.expandableLayout = view.findViewById(R.id.expandableLayout);
            this.webView = view.findViewById(R.id.webview);
            this.loadingLayout = view.findViewById(R.id.loading_layout);
            this.titleBar = view.findViewById(R.id.title_bar);
            this.expandSign = view.findViewById(R.id.expand_sign);
            this.mainLayout = view.findViewById(R.id.main_layout);
        }
    }
}
