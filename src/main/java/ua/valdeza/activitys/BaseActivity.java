/*
 * Shared activity base adding a setTitle(String) overload whose body is empty.
 */
package ua.valdeza.activitys;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void setTitle(String title) {
    }
}
