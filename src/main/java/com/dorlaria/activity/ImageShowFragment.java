/*
 * Shows one chat image, chosen by the message history record passed in, either from a local file
 * or from a web path. newInstance stores the position and record as fragment arguments, and
 * onCreate reads them back. onCreateView asks initMsgBean for the two paths, prefers a local file
 * that exists, and hands the choice to loadImage. loadImage toggles the loading bar and the
 * tap-to-reload view beside the image, and on a failed remote load it exposes the reload view,
 * whose click listener repeats the same load.
 */
package com.dorlaria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ImageShowFragment extends Fragment {
	
	protected  int position;
	
	protected AbstractMsgHis his;
	
	/**
	 * Storing the values in the arguments bundle lets the framework restore them when it recreates
	 * the fragment; the record must be Serializable for putSerializable.
	 */
	public static ImageShowFragment newInstance(int position,AbstractMsgHis his) {
		
		ImageShowFragment f = new ImageShowFragment();
		
		Bundle args = new Bundle();
		
		args.putInt("position", position);
		
		args.putSerializable("his", his);
		
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key gives position 0 and a null record, and a null record later yields no
			// image at all.
			position = bundle.containsKey("position") ? bundle.getInt("position") : 0;
			his =  bundle.containsKey("his") ?  (AbstractMsgHis)bundle.getSerializable("his") : null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat_multipleimage_show, null);
		final ImageView imageView = (ImageView) v.findViewById(R.id.picture);
		ImageBean bean = initMsgBean(his);
		String  url = null;
		boolean isLocal = true;
		// A null bean leaves url null, so loadImage returns at once without touching the
		// indicators.
		if(bean !=null) {
			url  = bean.getLocalPath();
			// The existence check falls back to the web path when the stored local file has since
			// been deleted.
			if(StringUtils.isNullOrEmpty(url) || !new File(url).exists()) {
				url =  bean.getWebPath();
				isLocal =false;
			}
		}
		// The retry listener captures these copies, so a tap repeats exactly the first attempt,
		// with the same url and the same local or remote mode.
		final boolean fIsLocal = isLocal;
		final String fUrl  = url;
		loadImage(url, imageView, his, isLocal);
		v.findViewById(R.id.click_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadImage(fUrl, imageView, his, fIsLocal);
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * messageContent must be JSON; for example, one with a clientId but no webPath sets localPath
	 * if the file exists, then getString throws and the bean keeps a null webPath.
	 */
	public ImageBean initMsgBean(AbstractMsgHis msgChatBean) {
		ImageBean bean = new ImageBean();
		if(msgChatBean == null) {
			bean  = null;
		}else {
			try {
				JSONObject joSummary = new JSONObject(msgChatBean.messageContent);
				String clientId = null;
				if(joSummary.has("clientId")) {
					clientId = joSummary.getString("clientId");
				}
				MpPhysicalFiles file  =null;
				if(!TextUtils.isEmpty(clientId)) {
					file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
				}
				// A local copy is used only for messages of type USER whose fromId equals the
				// current user's id; all others go through webPath.
				if(file !=null && !StringUtils.isNullOrEmpty(msgChatBean.fromType) && ("USER".equalsIgnoreCase(msgChatBean.fromType) && msgChatBean.fromId==BaseApp.getUserId_2())) {
					if(!TextUtils.isEmpty(file.localPath) && new File(file.localPath).exists()) {
						bean.setLocalPath(file.localPath);
					}
				}
				bean.setWebPath(joSummary.getString("webPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	protected void loadImage(String url,final ImageView imageView,AbstractMsgHis his,boolean isLocal) {
		if(StringUtils.isNullOrEmpty(url)) {
			return;
		}
		{
			// The loading bar and reload view are found through the image's parent, so the layout
			// must keep them as its siblings.
			View v = (View) imageView.getParent();
			View bar = v.findViewById(R.id.loading);
			bar.setVisibility(isLocal ? View.GONE : View.VISIBLE);
			v.findViewById(R.id.click_load).setVisibility(View.GONE);
		}
		
		if(isLocal) {
			// Local files load without a listener, so no zoom attacher is added and the indicators
			// stay hidden.
			ImageLoaderUtils.loadImage(getActivity(), imageView, url);
		}else {
			((View)imageView.getParent()).findViewById(R.id.loading).setVisibility(View.VISIBLE);
			ImageLoaderUtils.loadImageWithListener(getActivity(), imageView, url, new ImageLoaderUtils.ImageLoderListener() {

				@Override
				public void onLoadingBegin(View v) {

				}

				@Override
				public void onLoadingComplete(View view, Bitmap bitmap) {
					// The attacher is made before the bitmap is set and update() is called after,
					// so it picks up the new drawable.
					PhotoViewAttacher mAttacher=  new PhotoViewAttacher(imageView);
					imageView.setImageBitmap(bitmap);
					View v = (View) imageView.getParent();
					View bar = v.findViewById(R.id.loading);
					bar.setVisibility(View.GONE);
					v.findViewById(R.id.click_load).setVisibility(View.GONE);
					mAttacher.update();
				}

				@Override
				public void onLoadingFail(View view, Exception e) {
					View v = (View) imageView.getParent();
					v.findViewById(R.id.loading).setVisibility(View.GONE);
					// Showing the reload view on failure is what lets the user retry through the
					// listener set in onCreateView.
					v.findViewById(R.id.click_load).setVisibility(View.VISIBLE);
				}
			});
		}
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so nothing else reacts to it.
				return true;
			}
		});
	}

	/**
	 * Non-static inner class that only carries the two candidate paths from initMsgBean to
	 * onCreateView.
	 */
	public class ImageBean{
		String webPath;
		String localPath;
		public String getLocalPath() {
			return localPath;
		}
		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
		public String getWebPath() {
			return webPath;
		}
		public void setWebPath(String webPath) {
			this.webPath = webPath;
		}
	}
}
