/*
 * Shows a mixed feed in a RecyclerView where each entry is either an AdView or a DetailItem.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates a holder for that
 * type, and onBindViewHolder fills it by checking the holder's class. For an ad it places the
 * AdView itself into the container; for a DetailItem it sets the texts and image and sends taps to
 * the OnItemClickListener given to the constructor. The list starts empty, so nothing shows until
 * setItems is called.
 */
package com.ixlelin.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.DetailItem;
import com.ixlelin.util.ColorUtils;
import com.ixlelin.util.ImageLoader;
import com.ixlelin.holder.AdViewHolder;
import com.ixlelin.holder.BlankViewHolder;
import com.ixlelin.holder.TextCardViewHolder;
import com.ixlelin.holder.PhotoViewHolder;
import com.ixlelin.holder.PhotoListViewHolder;
import com.google.android.gms.ads.AdView;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;
import java.util.Random;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; setItems replaces its contents and does not keep the caller's list.
     */
    private ArrayList<Object> items;
    private OnItemClickListener listener;
    /**
     * Hex color strings read by ColorUtils.parseColor; a text card picks one at random as its
     * description background.
     */
    private String[] colorPalette = {"#CC317589","#CC26C281","#CCFAA945","#CC222222","#CCB56727"};
    private Random random;
    /**
     * Drawable resources a text card picks from at random for its image.
     */
    private int[] backgroundDrawables = {R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4};

    public interface OnItemClickListener{
        void onItemClick(DetailItem item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // AdView maps to 1, and DetailItem types 1, 2 and 3 map to 2, 3 and 4; anything else, such
        // as a DetailItem of type 5, gets -1, which onCreateViewHolder turns into a
        // BlankViewHolder.
        Object item=items.get(position);
        if(item instanceof AdView){
            return 1;
        }
        if(item instanceof DetailItem){
            if(((DetailItem) item).type==1)
                return 2;
            if(((DetailItem) item).type==2)
                return 3;
            if(((DetailItem) item).type==3)
                return 4;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if(baseHolder instanceof AdViewHolder){
            AdViewHolder holder=(AdViewHolder)baseHolder;
            AdView adView=(AdView)items.get(position);
            ViewGroup parent=holder.adContainer;
            // An AdView can have only one parent, so the container is emptied and the ad is taken
            // from any recycled holder still showing it; addView would otherwise throw
            // IllegalStateException.
            if(parent.getChildCount()>0){
                parent.removeAllViews();
            }
            if(adView.getParent()!=null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            parent.addView(adView);
        }else if(baseHolder instanceof PhotoViewHolder){
            PhotoViewHolder holder=(PhotoViewHolder)baseHolder;
            final DetailItem item=(DetailItem)(items.get(position));
            holder.titleText.setText(item.title);
            holder.subtitleText.setText(item.subtitle);
            ImageLoader.loadUrl(holder.imageView,item.imgUrl);
            holder.itemView.setOnClickListener((v) -> {
                onPhotoClicked(item,v);
            });
        }
        else if(baseHolder instanceof TextCardViewHolder){
            TextCardViewHolder holder=(TextCardViewHolder)baseHolder;
            final DetailItem item=(DetailItem)(items.get(position));
            // pick a random color and background once per item
            if(TextUtils.isEmpty(item.tag)){
                // The choice is stored in the item's tag and sortOrder fields, so rebinding it
                // after a scroll keeps the same color and image. The bounds 5 and 4 equal the
                // lengths of colorPalette and backgroundDrawables, so they change together.
                item.tag=colorPalette[random.nextInt(5)];
                item.sortOrder = backgroundDrawables[random.nextInt(4)];
            }
            holder.descText.setBackgroundColor(ColorUtils.parseColor(item.tag));
            ImageLoader.loadResource(holder.imageView,item.sortOrder);
            holder.titleText.setText(item.title);
            holder.subtitleText.setText(item.subtitle);
            holder.descText.setText(item.desc);
            holder.itemView.setOnClickListener((v) -> {
                onShayariClicked(item,v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4 reuses the photo list layout with a PhotoListViewHolder, and any unknown type, -1
        // included, gets the blank layout.
        if(viewType==1){
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads,parent,false));
        }else if(viewType==2){
            return new TextCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_feed_list,parent,false));
        }else if(viewType==3){
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_list,parent,false));
        }else if(viewType==4){
            return new PhotoListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_list,parent,false));
        }
        return new BlankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_view,parent,false));
    }

    /**
     * Copies the given list into the adapter's own list and redraws every row; later changes to
     * the caller's list show only after another setItems.
     */
    public void setItems(ArrayList<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * listener may be null, and taps then do nothing.
     */
    public FeedAdapter(Activity act,OnItemClickListener listener){
        this.listener=listener;
        this.items = new ArrayList<>();
        random = new Random();
    }

    private void onShayariClicked(DetailItem item, View v) {
        if(listener!=null)
            listener.onItemClick(item);
    }

    private void onPhotoClicked(DetailItem item, View v) {
        if(listener!=null)
            listener.onItemClick(item);
    }

}
