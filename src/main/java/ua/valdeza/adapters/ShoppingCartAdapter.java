/*
 * Renders one card per order. The card title is built from the order's discussion id, and the
 * date, address, culture and coloured problem come from that discussion, loaded from the local
 * database. Each product is inflated into a container with a vendor logo found in the database,
 * and tapping the product opens its URL. The order button passes the order and its position to a
 * listener and is hidden once the order is sent.
 */
package ua.valdeza.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ua.valdeza.R;
import ua.valdeza.fragments.ShoppingCartFragment;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Order;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Product;
import ua.valdeza.models.Vendor;
import ua.valdeza.models.Vendor_Table;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> {

    private Context context;
    private ShoppingCartFragment.OnOrderButtonClickListener onOrderButtonClickListener;
    private List<Order> orders = new ArrayList<>();

    /**
     * Stable ids are not enabled here, unlike the other adapters, so RecyclerView matches rows by
     * position.
     */
    public ShoppingCartAdapter(List<Order> orders, Context context, ShoppingCartFragment.OnOrderButtonClickListener onOrderButtonClickListener) {
        this.orders = orders;
        this.context = context;
        this.onOrderButtonClickListener = onOrderButtonClickListener;
    }

    @Override
    public ShoppingCartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shopping_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Order order = orders.get(position);
        // The discussion row is looked up by the order's discussion id. The card's date, address,
        // culture and problem all come from it.
        Discussion discussion = new Select().from(Discussion.class).where(Discussion_Table.discussionId.eq(order.getDiscussionId())).querySingle();

        // The title string is a format pattern filled with the discussion id, formatted for the
        // default locale.
        holder.orderNumber.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.title_discussion),
                order.getDiscussionId()));

        Calendar createDate = Calendar.getInstance();
        createDate.setTimeInMillis(discussion.getCreateDateUNIX());
        holder.dateTime.setText(DateUtils.getRelativeTimeSpanString(createDate.getTimeInMillis(),
                Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS));
        holder.location.setText(discussion.getAddress());

        Culture culture = discussion.getCulture();
        if (culture != null) {
            holder.culture.setText(culture.getName());
        } else {
            holder.culture.setText("");
        }
        final Problem problem = discussion.getProblem();
        if (problem != null) {
            holder.problem.setText(problem.getName());
            final String prob_color = problem.getColor();
            // The problem color is a color resource name, looked up in this package after
            // lowercasing, so "Red" resolves to R.color.red. A name with no such resource yields
            // 0 and leaves the text colour as it is.
            int resID = context.getResources().getIdentifier(prob_color.toLowerCase(), "color", context.getPackageName());
            if (resID != 0) {
                // Resolved colour values are compared, so any colour resource that resolves to
                // white is shown as grey, not only R.color.white.
                int white = ContextCompat.getColor(context, R.color.white);
                if (ContextCompat.getColor(context, resID) == white) {
                    resID = R.color.grey;
                }
                holder.problem.setTextColor(ContextCompat.getColor(context, resID));
            }
        } else {
            holder.problem.setText("");
        }

        final List<Product> products = order.getProductDTOS();

        order.setProductDTOS(products);

        // recycled holders still carry the previous order's products
        holder.productsContainer.removeAllViews();

        for (final Product product : products) {
            // Inflating with a null parent drops the item root's layout_ attributes. addView then
            // gives the view the container's default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.preparat_item, null, false);

            TextView tvProductName = (TextView) view.findViewById(R.id.product_name);
            TextView tvActiveSubstance = (TextView) view.findViewById(R.id.active_substance);
            TextView tvPreparativeForm = (TextView) view.findViewById(R.id.preparative_form);

            tvProductName.setText(product.getName());
            tvActiveSubstance.setText(product.getActiveSubstance());
            tvPreparativeForm.setText(product.getPreparativeForm());

            // The vendor is queried for each product on every bind. A logo loads only when a
            // vendor row exists with a non-empty URL; otherwise the freshly inflated logo view
            // keeps its layout default.
            Vendor vendor = new Select()
                    .from(Vendor.class)
                    .where(Vendor_Table.vendorId.eq(product.getVendorId()))
                    .querySingle();
            if (vendor != null && !vendor.getUrl().isEmpty()) {
                Picasso.with(context)
                        .load(vendor.getUrl())
                        .fit()
                        .centerCrop()
                        .into((ImageView) view.findViewById(R.id.logo));
            }

            // Opens the product URL with ACTION_VIEW. An empty URL does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = product.getUrl();
                    if (!url.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    }
                }
            });

            holder.productsContainer.addView(view);
        }

        // Passes the order and the position captured at this bind to the listener, if one was
        // given.
        holder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderButtonClickListener != null)  {

                    onOrderButtonClickListener.onClick(order, position);

                }
            }
        });

        // Visibility is set in both branches because a recycled holder may have been hidden for an
        // earlier, sent order.
        if (order.isSent()){

            holder.btnOrder.setVisibility(View.GONE);

        } else {

            holder.btnOrder.setVisibility(View.VISIBLE);

        }



    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the card's views, looked up once per created holder. Product rows are rebuilt inside
     * productsContainer on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumber;
        TextView dateTime;
        TextView culture;
        TextView problem;
        TextView location;
        LinearLayout productsContainer;
        Button btnOrder;


        public ViewHolder(View itemView) {
            super(itemView);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
            btnOrder = (Button) itemView.findViewById(R.id.btn_order);
            culture = (TextView) itemView.findViewById(R.id.culture);
            problem = (TextView) itemView.findViewById(R.id.problem);
            location = (TextView) itemView.findViewById(R.id.location);
            productsContainer = (LinearLayout) itemView.findViewById(R.id.products_container);
        }

    }

}
