/*
 * Switches a shared toolbar layout between two modes by changing the visibility of views by id.
 * setTitle shows the back area with its listener and the title text, and hides the icon and logo.
 * setDefault shows the logo, hides back and title, and shows the icon only for a non-zero
 * resource. The view passed in must contain back, icon, logo and title views.
 */
package ua.valdeza;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Toolbar {
    public static void setTitle(View view, String title, View.OnClickListener onClickListener) {
        LinearLayout back = (LinearLayout) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(onClickListener);
        view.findViewById(R.id.icon).setVisibility(View.GONE);
        view.findViewById(R.id.logo).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
    }

    public static void setDefault(View view, int icon, View.OnClickListener onClickListener) {
        view.findViewById(R.id.back).setVisibility(View.GONE);
        view.findViewById(R.id.logo).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // Zero means no icon: the icon is hidden and no listener is attached, so one set by an
        // earlier call stays on the hidden view.
        if(icon == 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(icon);
        imageView.setOnClickListener(onClickListener);
    }
}
