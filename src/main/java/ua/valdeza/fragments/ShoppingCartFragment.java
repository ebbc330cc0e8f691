/*
 * Shows the orders stored on the device and sends a chosen order to the server once a region has
 * been picked. A tap on an order's button stores that order in the order field and opens the
 * region selector overlay. A tap on a region sends the order if a user is signed in. Otherwise
 * registration is started, and a RESULT_FIRST_USER answer opens the selector again. Regions are
 * read from the local database sorted by name. When none are stored, they are fetched from the
 * server, shown, saved and read back sorted. The trash icon in the title, set when the fragment is
 * shown, deletes all orders and their products.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raizlabs.android.dbflow.annotation.Collate;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.R;
import ua.valdeza.RecyclerItemClickListener;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.activitys.RegistrationActivity;
import ua.valdeza.adapters.RegionAdapter;
import ua.valdeza.adapters.ShoppingCartAdapter;
import ua.valdeza.database.ValdeZaDatabase;
import ua.valdeza.databinding.FragmentShoppingCartBinding;
import ua.valdeza.models.Order;
import ua.valdeza.models.OrderProduct;
import ua.valdeza.models.Region;
import ua.valdeza.models.Region_Table;
import ua.valdeza.models.Response;

public class ShoppingCartFragment extends Fragment {

    FragmentShoppingCartBinding binding;
    /**
     * The network requests under way, disposed in onDestroy so that no answer reaches a fragment
     * that has no activity any more.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only compared with the registration result in onActivityResult.
     */
    final int REGISTER_REQUEST_CODE = 11;
    /**
     * The order being sent. It is set by the order-button listener and read by the region click
     * handler, so it must be set before the selector is shown.
     */
    Order order;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER from registration reopens the region selector. Any other result,
        // including cancel, leaves the order unsent until its button is tapped again.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == Activity.RESULT_FIRST_USER) {
            sendOrder(order);
        }
    }

    /**
     * Does not send anything itself. It only shows the region selector, and sending starts when a
     * region is tapped.
     */
    void sendOrder(Order o) {
        binding.regionSelector.setVisibility(View.VISIBLE);
    }


    /**
     * Must stay in the same order as the adapter shown in regionList, because the click handler
     * picks a region by its adapter position. It is reassigned every time that adapter is swapped.
     */
    List<Region> regions = new ArrayList<>();

    public ShoppingCartFragment() {
    }

    public static ShoppingCartFragment newInstance() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shopping_cart, container, false);
        // Layout managers are set before loadRegions and loadOrders attach adapters, since a
        // RecyclerView cannot lay out items without one.
        binding.list.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.regionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadRegions();
        loadOrders();
        binding.btnClose.setBackgroundResource(R.drawable.ic_close_popup);
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.regionSelector.setVisibility(View.GONE);
            }
        });
        return binding.getRoot();
    }

    void loadOrders() {
        List<Order> orders = new Select()
                .from(Order.class)
                .queryList();
        // The placeholder is shown only when no order is stored.
        if (orders.isEmpty()) {
            binding.placeHolder.setVisibility(View.VISIBLE);
        } else {
            binding.placeHolder.setVisibility(View.GONE);
        }
        binding.list.setAdapter(new ShoppingCartAdapter(orders, getActivity(), onOrderButtonClickListener));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ((MainActivity) getActivity()).setTitle(R.drawable.ic_trash_navibar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Delete().from(Order.class).query();
                    new Delete().from(OrderProduct.class).query();
                    loadOrders();
                }
            });
            // Show and hide does not recreate the view, so the list is reread here to pick up
            // orders added while the fragment was hidden.
            loadOrders();
        }
        super.onHiddenChanged(hidden);
    }

    void loadRegions(){
        // The touch listener is added before the regions are loaded, so a tap can come while
        // regions is still empty or being replaced; positions index the list held at tap time.
        binding.regionList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), binding.regionList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Region region = regions.get(position);
                // An identity of 0 means no signed-in user, so registration is started instead and
                // the order stays unsent.
                long id = MainActivity.getIdentity(getActivity());
                if (id == 0) {
                    startActivityForResult(new Intent(getActivity(), RegistrationActivity.class), REGISTER_REQUEST_CODE);
                    return;
                }
                order.setRegionId(region.getRegionId());
                order.setCreatorId(id);
                // The selector is hidden and a progress overlay is shown while the request runs;
                // both the success and error paths hide the overlay again.
                binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);
                binding.regionSelector.setVisibility(View.GONE);
                ValdeZaApplication.service.addNewOrder(order)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Order>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Order sentOrder) {
                                // The local order, not the server's reply, is marked as sent and
                                // saved, so the cart shows its sent state from the database.
                                order.setSent(true);
                                order.save();
                                binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                binding.list.swapAdapter(new ShoppingCartAdapter(new Select()
                                        .from(Order.class)
                                        .queryList(), getActivity(), onOrderButtonClickListener), false);
                                Toast.makeText(getActivity(), getResources().getString(R.string.label_order_is_sent), Toast.LENGTH_SHORT).show();
                                // Also updates the placeholder, which the adapter swap just above
                                // does not do.
                                loadOrders();
                            }

                            @Override
                            public void onError(Throwable e) {
                                binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                new Response(e).showErrorMessage(getActivity());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Unicode collation sorts region names by their letters and not by raw byte order, so
        // names outside plain ASCII are placed correctly.
        regions = new Select()
                .from(Region.class)
                .orderBy(OrderBy.fromProperty(Region_Table.region)
                        .collate(Collate.UNICODE)
                        .ascending())
                .queryList();
        if (!regions.isEmpty()) {
            binding.regionList.swapAdapter(new RegionAdapter(regions, getActivity()), false);
        } else {
            // Regions are fetched only when none are stored locally; once saved, later views read
            // them from the database.
            ValdeZaApplication.service.getAllRegions()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Region>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<Region> loadedRegions) {
                            // The server list is shown at once in the order it arrives, then
                            // replaced by the sorted list from the database once the save
                            // succeeds.
                            regions = loadedRegions;
                            binding.regionList.swapAdapter(new RegionAdapter(regions, getActivity()), false);
                            ProcessModelTransaction<Region> processModelTransaction =
                                    new ProcessModelTransaction.Builder<>(
                                            new ProcessModelTransaction.ProcessModel<Region>() {
                                                @Override
                                                public void processModel(Region model, DatabaseWrapper wrapper) {
                                                    model.save();
                                                }
                                            })
                                            .addAll(regions)
                                            .build();

                            FlowManager.getDatabase(ValdeZaDatabase.class)
                                    .beginTransactionAsync(processModelTransaction)
                                    .success(new Transaction.Success() {
                                        @Override
                                        public void onSuccess(Transaction transaction) {
                                            regions = new Select().from(Region.class)
                                                    .orderBy(OrderBy.fromProperty(Region_Table.region)
                                                            .collate(Collate.UNICODE)
                                                            .ascending())
                                                    .queryList();
                                            // The sorted adapter is swapped in only if the reread
                                            // found rows; otherwise the unsorted server list stays
                                            // on screen.
                                            if (!regions.isEmpty()) {
                                                binding.regionList.swapAdapter(new RegionAdapter(regions, getActivity()), false);
                                            }
                                        }
                                    }).build()
                                    .execute();
                        }

                        @Override
                        public void onError(Throwable e) {
                            new Response(e).showErrorMessage(getActivity());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public interface OnOrderButtonClickListener {
        void onClick(Order o, int position);
    }

    /**
     * Remembers the tapped order for the region click handler, then opens the region selector.
     */
    OnOrderButtonClickListener onOrderButtonClickListener = new OnOrderButtonClickListener() {
        @Override
        public void onClick(Order o, int position) {
            order = o;
            sendOrder(order);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
