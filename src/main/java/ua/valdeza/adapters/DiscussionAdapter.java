/*
 * Binds discussion cards: relative date, address, description, three images, comment count, a
 * favourite toggle, a per-creator avatar, and culture and problem names. A favourite tap by an
 * unregistered user opens registration. Otherwise the inverted flag goes to the server off the
 * main thread, and the local row and icon change only after a successful reply. The avatar map
 * filled during binding is read again when a card is tapped, so the listener gets the same avatar
 * the card shows.
 */
package ua.valdeza.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.ImagePathBuilder;
import ua.valdeza.R;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.activitys.RegistrationActivity;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Culture_Table;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.DiscussionImage;
import ua.valdeza.models.Problem;

public class DiscussionAdapter extends RecyclerView.Adapter<DiscussionAdapter.ViewHolder> {
    private List<Discussion> discussions;
    private Context context;
    private OnDiscussionClickListener listener;
    /**
     * Request code passed to startActivityForResult when a user with no identity taps the
     * favourite icon.
     */
    private final int REGISTER_REQUEST_CODE = 10;

    /**
     * Maps creator id to an avatar drawable id, so every card by one creator shows the same avatar
     * for this adapter's life. Entries are added during binding and never removed.
     */
    private HashMap<Long, Integer>userAvatars = new HashMap<>();

    public DiscussionAdapter(List<Discussion> discussions, Context context, OnDiscussionClickListener listener) {
        this.discussions = discussions;
        this.context = context;
        this.listener = listener;
        this.setHasStableIds(true);
    }

    public interface OnDiscussionClickListener {
        /**
         * Receives the discussion id, the adapter position captured at bind time, and the avatar
         * drawable the card shows.
         */
        void onClick(long id, int position, int imgRes);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from discussion ids, which lets RecyclerView keep rows matched when
        // replaceItem swaps a discussion.
        return discussions.get(position).getDiscussionId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.discussion_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Discussion discussion = discussions.get(position);

        Calendar createDate = Calendar.getInstance();
        createDate.setTimeInMillis(discussion.getCreateDateUNIX());
        // With DAY_IN_MILLIS as the minimum resolution, the text counts whole days, so a post from
        // a few hours ago reads as today rather than as hours ago.
        holder.dateTime.setText(DateUtils.getRelativeTimeSpanString(createDate.getTimeInMillis(), Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS));

        holder.location.setText(discussion.getAddress());

        final Problem problem = discussion.getProblem();

        holder.descriptionOfProblem.setText(discussion.getDescription());

        // Each image slot is loaded by discussion id and position, and a failed load shows the
        // placeholder. fit() scales to the ImageView's measured size, so the load waits until the
        // view has been laid out.
        Picasso.with(context)
                .load(ImagePathBuilder.getImage(context, discussion.getDiscussionId(), DiscussionImage.imagePosition.FIRST, DiscussionImage.imageType.RECTANGLE))
                .error(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .into(holder.img1);
        Picasso.with(context)
                .load(ImagePathBuilder.getImage(context, discussion.getDiscussionId(), DiscussionImage.imagePosition.SECOND, DiscussionImage.imageType.RECTANGLE))
                .error(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .into(holder.img2);
        Picasso.with(context)
                .load(ImagePathBuilder.getImage(context, discussion.getDiscussionId(), DiscussionImage.imagePosition.THIRD, DiscussionImage.imageType.RECTANGLE))
                .error(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .into(holder.img3);

        holder.newsFeedPostbarComments.setText(String.valueOf(discussion.getCommentsAmount()));

        // The icon reflects the favourite flag as it stands at bind time.
        int resource = (discussion.isFavorite() ? R.drawable.ic_favorites_newsfeed_filled : R.drawable.ic_favorites_newsfeed_empty);
        holder.icFavourite.setBackgroundResource(resource);
        holder.icFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An identity of 0 means no registered villager. The context is cast to
                // MainActivity here, so this branch needs the adapter to be built with a
                // MainActivity context.
                long villagerId = MainActivity.getIdentity(context);
                if (villagerId == 0) {
                    ((MainActivity) context).startActivityForResult(new Intent(context, RegistrationActivity.class), REGISTER_REQUEST_CODE);

                } else {
                    // Sends the inverted flag. subscribeOn runs the request on a new thread, and
                    // observeOn delivers the results on the main thread, where the icon and toast
                    // updates must run.
                    ValdeZaApplication.service.changeDiscussionFavoritsForVillager(discussion.getDiscussionId(), villagerId, !discussion.isFavorite())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response<Void>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Response<Void> voidResponse) {
                                    // An HTTP error status arrives here as a response, not through
                                    // onError.
                                    if (!voidResponse.isSuccessful()) {
                                        // Passes the failed response into the same toast path as
                                        // network errors. Returning here leaves the local flag
                                        // unchanged.
                                        onError(new HttpException(voidResponse));
                                        return;
                                    }
                                    // The local flag flips and is saved only after the server call
                                    // succeeds, so the stored value follows the server.
                                    discussion.setFavorite(!discussion.isFavorite());
                                    discussion.save();
                                    int resource = (discussion.isFavorite() ? R.drawable.ic_favorites_newsfeed_filled : R.drawable.ic_favorites_newsfeed_empty);
                                    // Refreshes the icon directly on the captured holder instead
                                    // of through a notify call.
                                    holder.icFavourite.setBackgroundResource(resource);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The toast shows the exception's text, for example the
                                    // HttpException built from a failed status.
                                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        });

        String userName = discussion.getCreatorName();

        // The first bind for a creator draws a random avatar and stores it. Later binds for that
        // creator reuse the stored one.
        Integer  avatarImage = null;
        if (userAvatars.containsKey(discussion.getCreatorId())) {
            avatarImage = userAvatars.get(discussion.getCreatorId());

        }else{
            avatarImage = getRandomAvatarResource();
            userAvatars.put(discussion.getCreatorId(), avatarImage);

        }

        holder.avatar.setImageResource(avatarImage);
        holder.userName.setText(userName);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The map always holds this creator by now, because the bind above stored an
                    // entry before this listener could fire, so unboxing finds a value.
                    int res = userAvatars.get(discussion.getCreatorId());
                    // position is the value captured when this row was bound, not a lookup of the
                    // adapter's current position.
                    listener.onClick(discussion.getDiscussionId(), position, res);
                }

            }
        });

        // Looks up the culture in the local database by id. When no row exists, the culture text
        // is cleared, as a recycled holder still shows the previous card's.
        Culture culture = new Select().from(Culture.class).where(Culture_Table.cultureId.eq(discussion.getCultureId())).querySingle();
        if (culture != null) {
            holder.culture.setText(culture.getName());
        } else {
            holder.culture.setText("");
        }
        // Cleared when absent so a recycled holder does not keep the previous card's problem.
        if (problem != null) {
            holder.problem.setText(problem.getName());
        } else {
            holder.problem.setText("");
        }


    }

    /**
     * nextInt(5) returns 0 to 4, and each value picks one of five avatars; for example, 2 gives
     * avatar3. A new Random is made on each call.
     */
    private Integer getRandomAvatarResource() {

        Integer i = null;
        Random rn = new Random();
        int answer = rn.nextInt(5);
        switch (answer) {
            case 0:
                i = R.drawable.avatar1;
                Log.e("ZAZ", "case 0");
                break;
            case 1:
                i = R.drawable.avatar2;
                Log.e("ZAZ", "case 1");
                break;
            case 2:
                i = R.drawable.avatar3;
                Log.e("ZAZ", "case 2");
                break;
            case 3:
                i = R.drawable.avatar4;
                Log.e("ZAZ", "case 3");
                break;
            case 4:
                i = R.drawable.avatar5;
                Log.e("ZAZ", "case 4");
                break;
            default:
                i = R.drawable.avatar1;
        }
        return i;
    }
    @Override
    public int getItemCount() {
        return discussions.size();
    }

    /**
     * Views are looked up once when the holder is created. root is the item view itself cast to
     * LinearLayout, so the discussion_item layout must have a LinearLayout at its root.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView dateTime;
        private TextView location;
        private TextView culture;
        private TextView problem;
        private TextView descriptionOfProblem;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private TextView newsFeedPostbarViews;
        private TextView newsFeedPostbarComments;
        ImageView icFavourite;
        LinearLayout root;


        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            userName = (TextView) view.findViewById(R.id.user_name);
            dateTime = (TextView) view.findViewById(R.id.date_time);
            location = (TextView) view.findViewById(R.id.location);
            culture = (TextView) view.findViewById(R.id.culture);
            problem = (TextView) view.findViewById(R.id.problem);
            descriptionOfProblem = (TextView) view.findViewById(R.id.description_of_problem);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
            img3 = (ImageView) view.findViewById(R.id.img3);
            newsFeedPostbarViews = (TextView) view.findViewById(R.id.newsfeed_postbar_views);
            newsFeedPostbarComments = (TextView) view.findViewById(R.id.newsfeed_postbar_comments);
            icFavourite = (ImageView) view.findViewById(R.id.ic_favourite);

            root = (LinearLayout) view;
        }
    }


    /**
     * Swaps the discussion at one position and rebinds only that row. The position must lie within
     * the list, or set throws IndexOutOfBoundsException.
     */
    public void replaceItem(Discussion newDiscussion, int position) {
        discussions.set(position, newDiscussion);
        notifyItemChanged(position);
    }


}
