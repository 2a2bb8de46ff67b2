/*
 * Shows a tappable label that expands into a vertical list of id-name items and collapses back
 * once an item is picked or the label is tapped again. The label's tag carries the selected id,
 * with 0 meaning none, and the list's tag records whether it is open (1) or closed (0 or null).
 * expandOrCollapse toggles between these states, swapping adapters and arrow icons. Item clicks
 * flow from the inner adapter through ListListener back into it and then on to the outer
 * SelectionListner.
 */
package com.talrivio.gts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.IDNameModel;

import java.util.ArrayList;

public class SelectableTextInputLayout extends LinearLayout {

    private TextView tvCategory;
    private RecyclerView rvSelection;
    private ArrayList<IDNameModel> itemList = new ArrayList<>();
    private String hint = "";
    private SelectionListner listener;
    /**
     * Selection shown before the list opened, restored on close unless an item was picked.
     */
    private IDNameModel lastSelection = null;

    public interface SelectionListner {
        void onItemSelected(int position, int id, String name);
    }

    public SelectableTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent and then added, so the inflated root's own layout params are not
        // applied.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.stv_layout, null);
        addView(view);
        tvCategory = view.findViewById(R.id.tvCategory);
        rvSelection = view.findViewById(R.id.rvSelection);
        rvSelection.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        tvCategory.setOnClickListener(v -> expandOrCollapse());
    }

    /**
     * Also clears any selection by resetting the id tag to 0.
     */
    public void setHint(String hint) {
        this.hint = hint;
        tvCategory.setTag(0);
        tvCategory.setText(hint);
    }

    /**
     * Only replaces the reference; an already open list keeps showing the old items until it is
     * closed and reopened.
     */
    public void setData(ArrayList<IDNameModel> data){
        itemList = data;
    }

    /**
     * A missing or non-numeric tag yields 0.
     */
    public int getSelectedID(){
        Object id = tvCategory.getTag();
        if(id != null){
            try {
                return Integer.parseInt(id.toString());
            }catch (NumberFormatException e){
                return 0;
            }
        }else {
            return 0;
        }
    }

    /**
     * A negative index resets to the hint; a non-negative one must be below the list size.
     */
    public void select(int index){
        if(index >= 0){
            tvCategory.setTag(itemList.get(index).getId());
            tvCategory.setText(itemList.get(index).getName());
        }else {
            tvCategory.setTag(0);
            tvCategory.setText(hint);
        }
    }

    public String getSelectedName(){
        Object id = tvCategory.getTag();
        // Only a positive id counts as a selection, so the hint text is never returned.
        if(id != null && (int)id > 0){
            return tvCategory.getText().toString();
        }else {
            return "";
        }
    }

    /**
     * Sets the shown selection directly without notifying the listener.
     */
    public void setData(IDNameModel model){
        tvCategory.setTag(model.getId());
        tvCategory.setText(model.getName());
    }

    public void setListener(SelectionListner listener) {
        this.listener = listener;
    }

    private void expandOrCollapse(){
        DropDownViewAdapter adapter;
       // Example: with id 5 "Fuel" shown, opening stores (5, Fuel) and shows the hint while the
       // tag stays 5. Closing without a pick restores Fuel, while picking a row with id 9 sets the
       // tag to 9 and clears the stored pair so the new name stays.
       if(itemList.size() > 0){
           if(rvSelection.getTag() == null || (int)rvSelection.getTag() == 0){
               adapter = new DropDownViewAdapter(itemList, new ListListener() {
                   @Override
                   public void onItemClick(int position, int id, String name) {
                       tvCategory.setTag(id);
                       tvCategory.setText(name);
                       // Cleared before collapsing so the collapse branch does not restore the
                       // earlier selection over the new pick.
                       lastSelection = null;
                       // The list tag is 1 here, so this call takes the collapse branch.
                       expandOrCollapse();
                       if(listener != null){
                           listener.onItemSelected(position, id, name);
                       }
                   }
               });
               rvSelection.setTag(1);
               rvSelection.setAdapter(adapter);
               tvCategory.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_action_up,0);

               if(getSelectedID() != 0){
                   lastSelection = new IDNameModel(getSelectedID(), tvCategory.getText().toString());
               }else {
                   lastSelection = null;
               }
               tvCategory.setText(hint);
           }else {
               if(lastSelection != null){
                   tvCategory.setTag(lastSelection.getId());
                   tvCategory.setText(lastSelection.getName());
               }
               // An empty adapter hides all rows and has no click listener.
               adapter = new DropDownViewAdapter();
               rvSelection.setAdapter(adapter);
               rvSelection.setTag(0);
               tvCategory.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_action_down,0);
           }

       }else {
           Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
       }
    }

    class DropDownViewAdapter extends RecyclerView.Adapter<DropDownViewAdapter.MyViewHolder>{
        private ArrayList<IDNameModel> mList = new ArrayList<>();
        private ListListener listener = null;

        private DropDownViewAdapter(){

        }

        private DropDownViewAdapter(ArrayList<IDNameModel> list, ListListener listener){
            mList = list;
            this.listener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stv_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv_name.setText(mList.get(position).getName());
            // The row position is kept in the tag so the click handler can look up the item.
            holder.tv_name.setTag(position);
            // The divider is hidden on the last row only.
            if(position == mList.size() - 1){
                holder.v_dash.setVisibility(View.GONE);
            }else {
                holder.v_dash.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class MyViewHolder extends RecyclerView.ViewHolder{

            private TextView tv_name;
            private View v_dash;

            private MyViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                v_dash = view.findViewById(R.id.v_dash);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            int position = (int)tv_name.getTag();
                            listener.onItemClick(position, mList.get(position).getId(), mList.get(position).getName());
                        }
                    }
                });
            }


        }
    }

    private interface ListListener{
        void onItemClick(int position, int id, String name);
    }

}
