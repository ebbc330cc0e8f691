/*
 * Shows a list of cultures as one text row each and reports taps as a stream. Binding a row sets
 * its click handler to push that row's Culture into a PublishSubject, and callers subscribe to it
 * through getPositionClicks. Item ids come from each culture's id, and stable ids are switched on
 * in the constructor.
 */
package ua.valdeza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import ua.valdeza.R;
import ua.valdeza.models.Culture;

public class CultureAdapter extends RecyclerView.Adapter<CultureAdapter.ViewHolder> {

    private Context context;
    private List<Culture> cultures = new ArrayList<>();
    /**
     * A PublishSubject hands each click only to subscribers present at that moment, so clicks made
     * before anyone subscribes are not replayed.
     */
    private final PublishSubject<Culture> onClickCulture = PublishSubject.create();

    public CultureAdapter(List<Culture> cultures, Context context) {
        this.cultures = cultures;
        this.context = context;
        // Stable ids depend on getItemId below, so two cultures sharing an id would be taken by
        // RecyclerView for the same item.
        this.setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.culture_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Culture culture = cultures.get(position);
        holder.culture.setText(culture.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emits the culture captured at bind time. Each bind replaces the listener on a
                // recycled holder, so a tap always reports the row's current culture.
                onClickCulture.onNext(culture);
            }
        });
    }

    public Observable<Culture> getPositionClicks(){
        return onClickCulture;
    }
    @Override
    public int getItemCount() {
        return cultures.size();
    }

    @Override
    public long getItemId(int position) {
        return cultures.get(position).getCultureId();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView culture;

        public ViewHolder(View itemView) {
            super(itemView);
            culture = (TextView) itemView.findViewById(R.id.culture);
        }
    }
}
