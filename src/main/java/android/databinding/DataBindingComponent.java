package android.databinding;

/**
 * Written by hand in place of the data-binding compiler's output, which generates this interface
 * for every app that uses data binding. It gets one getter per class that declares instance
 * binding adapters; this app declares none, so the interface is empty. The binding classes only
 * pass it through (DataBindingUtil's default component is null).
 */
public interface DataBindingComponent {
}
