/*
 * Holds the recommended items that the screens read, as a lazily created singleton.
 * requestWithCheck either starts a fetch or, when data is already loaded, reports readiness at
 * once. A fetch runs in an AsyncTask whose background step only enqueues a Retrofit call. Every
 * callback hands its result to publishProgress, and a network failure falls back to a JSON file
 * bundled in the assets. onProgressUpdate then runs on the main thread, stores the data and
 * groupId, sends the ready broadcast and tells DataManager.
 */
package com.bralerix.plugin.managers;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.FileUtils;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.ui.data.DataManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/***
 * 管理数据的地方
 */
public class DataCenter {
	/**
	 * Broadcast both after a fetch is stored and when requestWithCheck finds the data already
	 * loaded.
	 */
	public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
	public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
	public static String TAG = "DataCenter";
	private static DataCenter instance;
	/**
	 * Sent to fetchItem only in non-THEME builds. EMOJI builds use this key and others use
	 * KEY_THEME.
	 */
	private static String KEY_EMOJI = "qykGXN0p";
	private static String KEY_THEME = "o48o-bnc";
	private Gson gson;
	private ResultData<ResourceList> mRecommendList;
	private IOTask mRequestTask;
	public String groupId;

	/**
	 * The synchronized lazy creation means concurrent first callers all get the same instance.
	 */
	public static synchronized DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}

		return instance;
	}

	private DataCenter() {
		if (gson == null) {
			gson = new GsonBuilder().serializeNulls().create();
		}
	}

	public Gson getGson() {
		return gson;
	}


	public List<Item> getAllData() {
		if(mRecommendList != null && mRecommendList.data != null) {
			return mRecommendList.data.resourceList;
		} else {
			return null;
		}
	}

	/**
	 * Writes each item's list index into mOriginPosition on every call and changes the shared list
	 * in place; null entries are left as they are.
	 */
	public List<Item> getAllBannerThemeData() {
		if(mRecommendList != null && mRecommendList.data != null && mRecommendList.data.banner_resource_list != null) {
			for (int i = 0; i < mRecommendList.data.banner_resource_list.size(); i++){
				Item item = mRecommendList.data.banner_resource_list.get(i);
				if (item != null){
					item.mOriginPosition = i;
				}
				mRecommendList.data.banner_resource_list.set(i, item);
			}
			return mRecommendList.data.banner_resource_list;
		} else {
			return null;
		}
	}

	public List<Item> getAllGuessThemeData() {
		if(mRecommendList != null && mRecommendList.data != null) {
			return mRecommendList.data.guess_resource_list;
		} else {
			return null;
		}
	}

	private void setRecommendData(ResultData<ResourceList> data) {
		mRecommendList = data;
	}

	private void request() {
		// Cancels the previous task first, so mRequestTask only ever refers to the newest fetch.
		releaseRequestTask();
		mRequestTask = new IOTask();
		mRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class IOTask extends AsyncTask<String, ResultData<ResourceList>, String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public String doInBackground(String... params) {
			// fetch only enqueues the call, so this returns before the response arrives; results
			// come back through publishProgress from the callbacks.
			fetch();
			return null;
		}

		@Override
		public void onPostExecute(String result) {

		}

		@Override
		public void onProgressUpdate(ResultData<ResourceList>... data) {
			// When neither the network nor the asset file gives any data, readCache's null arrives
			// here as data[0], so no broadcast is sent and DataManager is not told.
			if (data == null || data.length == 0 || data[0] == null || data[0].data == null) {
				return;
			}
			// Set before storing and broadcasting, so listeners can already read groupId.
			groupId = data[0].data.groupid;

			setRecommendData(data[0]);

			AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);

			DataManager.getInstance().onRequestSuccess();
		}

		private void fetch() {
			if (NetworkTools.isNetworkConnected(App.getContext())) {
				String key = KEY_THEME;
				if (BuildConfig.EMOJI) {
					key = KEY_EMOJI;
				}
				Call<ResultData<ResourceList>> call= null;
				// THEME builds call the newer API, which takes no key; the key chosen above is
				// used only on the other path.
				if(BuildConfig.THEME){
					call = RequestManager.getInstance().getCategoryNewApi().fetchItem();
				}else {
					call = RequestManager.getInstance().categoryApi().fetchItem(key);
				}
				call.enqueue(new RequestManager.Callback<ResultData<ResourceList>>() {
					@Override
					public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> result) {
						// A response without a body, without data, or where all three lists are null
						// is treated like a failure and replaced with the bundled data.
						if (result == null || result.data == null || result.data.resourceList == null && result.data.banner_resource_list == null && result.data.guess_resource_list == null) {
							publishProgress(readCache());
						} else {
							publishProgress(result);
						}
					}

					@Override
					public void clientError(Response<ResultData<ResourceList>> response, RequestManager.Error error, String errorBody) {
						super.clientError(response, error, errorBody);
						//获取缓存数据
						publishProgress(readCache());
					}

					@Override
					public void networkError(IOException e) {
						//获取缓存数据
						publishProgress(readCache());
					}

					@Override
					public void serverError(Response<ResultData<ResourceList>> response, String errorBody) {
						//获取缓存数据
						publishProgress(readCache());
					}
				});
			} else {
				publishProgress(readCache());
			}
		}

		//获取缓存数据
		private ResultData<ResourceList> readCache() {
			// A missing or empty asset gives null, and so does JSON that parses without a data
			// object.
			String content = FileUtils.getStringFromAssetFile(App.getContext(), "theme_default_apk.json");

			if (!TextUtils.isEmpty(content)) {
				ResultData<ResourceList> result = DataCenter.getInstance().getGson().fromJson(content,
						new TypeToken<ResultData<ResourceList>>() {
						}.getType());

				if (result != null && result.data != null) {
					return result;
				}
			}

			return null;
		}
	}

	private void releaseRequestTask() {
		if (mRequestTask != null) {
			mRequestTask.cancel(true);
			mRequestTask = null;
		}
	}

	/**
	 * Sends the same two notices as a successful fetch, so callers get a single path whether or
	 * not a network request was needed.
	 */
	public void requestWithCheck() {
		if (checkRequest()) {
			request();
		} else {
			AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);

			DataManager.getInstance().onRequestSuccess();
		}
	}

	// 数据为空时才需要发起请求
	private boolean checkRequest() {
		// EMOJI builds fetch again unless resourceList has at least one item. Other builds fetch
		// only when both the banner and guess lists are null, so one list that is empty but not
		// null counts as loaded.
		boolean flag = false;
		if(BuildConfig.EMOJI){
			if (getAllData() == null || getAllData().isEmpty()) {
				flag = true;
			}
		}else {
			if (getAllBannerThemeData() == null && getAllGuessThemeData() == null) {
				flag = true;
			}
		}

		return flag;
	}
}
