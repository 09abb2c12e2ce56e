/*
 * Takes a raw Retrofit Response, decodes its body into a Bitmap on a new worker thread and posts
 * the result, or a failure, back through a Handler bound to the main Looper. Transport failures
 * map to an HttpStatus the same way as in BaseCallback, with no JSON envelope involved.
 */
package com.callebex.reservation.sdk.net.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BitmapCallback implements Callback {

    /**
     * Bound to the main Looper when built, so onBitmap and the decode failure run on the main
     * thread, whichever thread created the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void success(Object response, Response retrofitResponse) {
        // The body object must be a retrofit Response for this cast to hold.
        decodeBitmap((Response) response, retrofitResponse);
    }

    public void decodeBitmap(final Response bitmapResponse, final Response response) {
        // start a separate thread to decode the bitmap
        // it takes time to decode and should then work on a background thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // BitmapFactory.decodeStream returns null when the bytes cannot be decoded,
                    // and that null goes on to onBitmap rather than to onFailure.
                    final Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(bitmapResponse.getBody().in()));

                    // call the subclass implementation on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A read error on the body stream is reported as HTTP_OK with
                    // ERROR_SDK_NULL_OBJECT, since the request itself completed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(HttpStatus.HTTP_OK, ErrorCode.ERROR_SDK_NULL_OBJECT);
                        }
                    });
                }
            }
        });

        thread.start();
        return;
    }

    @Override
    public void failure(RetrofitError retrofitError) {

        // Unlike the decode path, onFailure here is called directly on the thread that invoked
        // failure, not posted through the handler.
        if(retrofitError != null)
            retrofitError.printStackTrace();

        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        // get the HTTP code if valid
        HttpStatus httpError = HttpStatus.HTTP_UNDEFINED;
        if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() > 0) {
            httpError = HttpStatus.valueOf(retrofitError.getResponse().getStatus());
        }

        if (retrofitError != null) {
            // A recognised cause overrides the status taken from the response above.
            if (retrofitError.getCause() instanceof SocketTimeoutException) {
                httpError = HttpStatus.HTTP_CLIENT_TIMEOUT;
            } else if (retrofitError.getCause() instanceof ConnectException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (retrofitError.getCause() instanceof UnknownHostException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (retrofitError.getCause() instanceof InterruptedIOException) {
                httpError = HttpStatus.HTTP_CLIENT_TIMEOUT;
            }
        }

        // invoke the callback to give the error back to the client
        onFailure(httpError, errorCode);
    }

    // abstract methods
    public abstract void onBitmap(Bitmap bitmap);

    public abstract void onFailure(HttpStatus httpStatus, ErrorCode errorCode);

}
