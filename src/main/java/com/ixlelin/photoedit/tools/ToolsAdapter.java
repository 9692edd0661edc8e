/*
 * Feeds a RecyclerView a fixed list of six editing tools, and shows each one as a label and an
 * icon inflated from one row layout. The constructor builds the list once, in display order, so an
 * adapter position equals the index of its ToolItem. Each row holder installs its own click
 * listener. That listener looks up the tapped row's position at click time and passes that item's
 * EditingTool to the listener given at construction.
 */
package com.ixlelin.photoedit.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {

    /**
     * Filled only in the constructor and never changed, so getItemCount stays at six and positions
     * 0 to 5 map to Brush through Sticker.
     */
    private List<ToolItem> items = new ArrayList<>();
    private OnToolSelectedListener listener;

    public ToolsAdapter(OnToolSelectedListener listener) {
        this.listener = listener;
        // Label, icon, tool
        items.add(new ToolItem("Brush", R.drawable.ic_brush, EditingTool.BRUSH));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditingTool.TEXT));
        items.add(new ToolItem("Eraser", R.drawable.ic_eraser, EditingTool.ERASER));
        items.add(new ToolItem("Filter", R.drawable.ic_photo_filter, EditingTool.FILTER));
        items.add(new ToolItem("Emoji", R.drawable.ic_insert_emoticon, EditingTool.EMOJI));
        items.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditingTool.STICKER));
    }


    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent is still passed
     * so the row's layout params are resolved against it.
     */
    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ToolViewHolder viewHolder, int position) {
        // Binding only sets the text and the icon; click handling is set up once per holder and
        // needs no rebinding.
        ToolItem item = items.get(position);
        viewHolder.label.setText(item.label);
        viewHolder.icon.setImageResource(item.iconRes);
    }

    /**
     * Non-static so the click handler can read the adapter's items and listener directly.
     */
    class ToolViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        ToolViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.imgToolIcon);
            label = v.findViewById(R.id.txtTool);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position from getLayoutPosition() must be a valid index into items; a click while the
                    // row has no position would make items.get throw.
                    listener.onToolSelected(items.get(getLayoutPosition()).tool);
                }
            });
        }
    }

    class ToolItem {
        private String label;
        private int iconRes;
        private EditingTool tool;

        ToolItem(String label, int iconRes, EditingTool tool) {
            this.label = label;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }


    public interface OnToolSelectedListener {
        void onToolSelected(EditingTool toolType);
    }

}
