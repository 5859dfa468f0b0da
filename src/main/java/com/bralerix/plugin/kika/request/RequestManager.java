/*
 * Builds one Retrofit client with a Gson converter and hands out typed interfaces for the two
 * recommendation endpoints, while Callback sorts each reply by its HTTP status. init must run
 * before either API getter, because both use mRetrofit, which stays null until then. Each getter
 * creates a new proxy from the shared Retrofit instance.
 */
package com.bralerix.plugin.kika.request;

import android.content.Context;
import android.util.Log;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The HTTP client for the theme server at BuildConfig.SERVER_URL.
 */
public class RequestManager {
	private static final String TAG = "RequestManager";
	private static RequestManager instance;
	private Retrofit mRetrofit;

	/**
	 * Lazily creates the singleton; the method is synchronized so that two threads can't each
	 * build one.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Each call replaces any earlier client; the context argument is not used.
	 */
	public void init(Context context) {
		mRetrofit = new Retrofit.Builder()
				.baseUrl(BuildConfig.SERVER_URL)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
	}

	/** The THEME build's API. */
	public CategoryNewApi getCategoryNewApi() {
		return mRetrofit.create(CategoryNewApi.class);
	}

	/** The API of the other builds, which name their data by key. */
	public CategoryApi categoryApi() {
		return mRetrofit.create(CategoryApi.class);
	}

	public interface CategoryNewApi {
		@GET("v1/themes/recommend")
		Call<ResultData<ResourceList>> fetchItem();
	}

	public interface CategoryApi {
		@GET("v1/category/recommend")
		Call<ResultData<ResourceList>> fetchItem(@Query("key") String key);
	}

	/** A 4xx reply's status. */
	public static class Error {
		public final int code;
		public final String message;

		Error(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	/**
	 * Sorts each reply: 2xx to success, 5xx to serverError, any other status to clientError, and a
	 * failed call to networkError.
	 */
	public abstract static class Callback<T> implements retrofit2.Callback<T> {
		@Override
		public void onResponse(Call<T> call, Response<T> response) {
			// isSuccessful covers 200 to 299, and the body may be null, as with a 204 reply.
			if (response.isSuccessful()) {
				success(response, response.body());
				return;
			}
			// Stays null if the error body can't be read, so the handlers must accept a null
			// errorBody.
			String errorBody = null;
			try {
				errorBody = response.errorBody().string();
			} catch (IOException e) {
				Log.w(TAG, "error body unreadable", e);
			}
			// For example, 503 goes to serverError, while 404 or a 3xx goes to clientError along
			// with its code and reason phrase.
			if (response.code() >= 500) {
				serverError(response, errorBody);
			} else {
				clientError(response, new Error(response.code(), response.message()), errorBody);
			}
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
			Log.w(TAG, "request failed: " + t);
			// Wraps any failure that is not an IOException, so networkError always receives a
			// single exception type.
			networkError(t instanceof IOException ? (IOException) t : new IOException(t));
		}

		public abstract void success(Response<T> response, T result);

		/**
		 * By default this only logs; override it to react to 4xx and other statuses below 500.
		 */
		public void clientError(Response<T> response, Error error, String errorBody) {
			Log.w(TAG, "client error " + error.code + " " + error.message + ": " + errorBody);
		}

		public abstract void serverError(Response<T> response, String errorBody);

		public abstract void networkError(IOException e);
	}
}
