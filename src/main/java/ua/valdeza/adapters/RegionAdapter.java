/*
 * Shows a list of regions as one text row each, with no click handling. It inflates the
 * problem_item layout and writes the region name into that layout's problem TextView. Item ids are
 * region ids, and stable ids are enabled in the constructor.
 */
package ua.valdeza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.valdeza.R;
import ua.valdeza.models.Region;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private List<Region> regions = new ArrayList<>();
    private Context context;

    public RegionAdapter(List<Region> regions, Context context) {
        this.regions = regions;
        this.context = context;

        // Stable ids rely on getItemId returning a distinct region id for each row.
        this.setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the problem_item layout; the holder below looks up R.id.problem from it.
        View view = inflater.inflate(R.layout.problem_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Region region = regions.get(position);
        holder.region.setText(region.getRegion());
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public long getItemId(int position) {
        return regions.get(position).getRegionId();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView region;

        public ViewHolder(View itemView) {
            super(itemView);
            region = (TextView) itemView.findViewById(R.id.problem);
        }
    }
}
