/*
 * Shows a list of problems as one text row each and publishes taps as a stream. Binding a row sets
 * its click handler to emit that row's Problem into a PublishSubject, which callers reach through
 * getPositionClicks. Item ids are problem ids, with stable ids enabled in the constructor.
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
import ua.valdeza.models.Problem;

public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ViewHolder> {

    private Context context;
    private List<Problem> problems = new ArrayList<>();
    /**
     * A PublishSubject delivers each click only to subscribers present at that moment, so clicks
     * made before subscribing are lost.
     */
    private final PublishSubject<Problem> onClickProblem = PublishSubject.create();

    public ProblemAdapter(List<Problem> problems, Context context) {
        this.problems = problems;
        this.context = context;
        // Stable ids depend on getItemId, so problems sharing an id would be treated by
        // RecyclerView as one item.
        this.setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.problem_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Problem problem = problems.get(position);
        holder.problem.setText(problem.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emits the problem captured at this bind. A recycled holder gets a fresh listener
                // on each bind, so taps report the row's current problem.
                onClickProblem.onNext(problem);
            }
        });
    }

    public Observable<Problem> getPositionClicks() {
        return onClickProblem;
    }

    @Override
    public int getItemCount() {
        return problems.size();
    }

    @Override
    public long getItemId(int position) {
        return problems.get(position).getProblemId();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView problem;

        public ViewHolder(View itemView) {
            super(itemView);
            problem = (TextView) itemView.findViewById(R.id.problem);
        }
    }
}
