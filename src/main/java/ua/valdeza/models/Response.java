/*
 * Turns a Throwable into a short toast: a localized no-connection string for UnknownHostException,
 * the server's error body for HttpException, and the exception's own text otherwise. Each call
 * recomputes message from the context passed in.
 */
package ua.valdeza.models;

import android.content.Context;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.io.IOException;
import java.net.UnknownHostException;

import ua.valdeza.R;

public class Response {

    private Context ctx;
    private Throwable e;
    private String message;

    public Response(Context ctx, Throwable e) {
        this.ctx = ctx;
        this.e = e;
    }

    public Response(Throwable e) {
        this.e = e;
    }

    public void showErrorMessage(Context ctx) {

        if (e instanceof UnknownHostException) {
            message = ctx.getString(R.string.no_internet_connection);
        } else if (e instanceof HttpException) {

            try {
                // Reading the error body can throw IOException, in which case the exception text
                // is shown instead.
                message = ((HttpException) e).response().errorBody().string();
            } catch (IOException ex) {
                message = e.toString();
            }

        } else {
            message = e.toString();
        }

        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

}
