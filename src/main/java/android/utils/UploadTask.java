/*
 * Uploads one file to a server URL as an HTTP POST body with a progress dialog, as an AsyncTask.
 * onPreExecute shows a horizontal dialog when a Context was given. doInBackground picks an HTTP
 * client, attaches a ProgressFileEntity whose listener publishes progress as strings, and returns
 * the response body, or null if anything throws. onProgressUpdate feeds those values into the
 * dialog. onPostExecute closes the dialog, optionally deletes the source file, and hands the
 * result to the callback once.
 */
package android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.dorlaria.R;
import android.os.AsyncTask;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * File upload task. Use Apache http client in order to support http POST file
 * stream
 * 
 */

public class UploadTask extends AsyncTask<File, String, String> {
	/**
	 * Sent as the content type of every upload, whatever the file actually holds.
	 */
	public final static String CONTENT_TYPE = "application/zip";
	private static final Logger LOGGER = Logger.getLogger(UploadTask.class.getName());
	private String serverUrl;
	private File uploadFile;
	private TaskCallBack callBack;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * When true, the file is deleted only after a non-null result, meaning the request finished
	 * without an exception.
	 */
	private boolean deleteSourceAfterUpload;

	/**
	 * A null context disables the dialog entirely, and a null callBack means the result is simply
	 * dropped.
	 */
	public UploadTask(Context context, String url, boolean deleteSource, TaskCallBack callBack) {
		this.mContext = context;
		this.serverUrl = url;
		this.callBack = callBack;
		this.deleteSourceAfterUpload = deleteSource;
	}

	@Override
	protected String doInBackground(File... params) {
		// Only the first argument is uploaded, and any further files are ignored.
		uploadFile = params[0];

		// This stays null if any step below throws, and onPostExecute reads null as failure.
		String msg = null;
		HttpClient client = null;
		final HttpContext httpContext = new BasicHttpContext();
		final HttpPost httpPost = new HttpPost(serverUrl);

		if (PrivateCloudUtils.isPrivateCloudMode()) {
			// 如果是私有云模式，那么使用跳过证书验证的HttpClient
			try {

				SSLContext sslcontext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
					@Override
					public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						return true;
					}
				}).build();
				SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext,
						SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				client = HttpClients.custom().setSSLSocketFactory(sslsf).build();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		// Falls back to a default client outside private cloud mode, or when building the SSL
		// context threw one of the caught exceptions.
		if (client == null) {
			client = new DefaultHttpClient();
		}

		try {
			// With a null file, the POST is sent with no body.
			if (uploadFile != null) {
				ProgressFileEntity mpEntity = new ProgressFileEntity(uploadFile, CONTENT_TYPE,
						new ProgressFileEntity.ProgressListener() {
							@Override
							public void onProgress(int progress) {
								// The progress type of this AsyncTask is String, so the int is
								// turned into text here and parsed back in onProgressUpdate.
								publishProgress(String.valueOf(progress));
							}
						});
				httpPost.setEntity(mpEntity);
			}
			HttpResponse response = client.execute(httpPost, httpContext);
			HttpEntity resEntity = response.getEntity();
			msg = EntityUtils.toString(resEntity);
			// Turning null into "" keeps a completed request apart from a failed one, which
			// returns null.
			if (msg == null) {
				msg = "";
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "upload file failure with exception." + e.getMessage(), e);
		} finally {
			// Runs on success and on failure, so the client's connections are released either way.
			client.getConnectionManager().shutdown();
		}
		return msg;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog exists only in this branch, which is why later methods check mContext before
		// touching it.
		if (mContext != null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getString(R.string.uploading));
			mProgressDialog.setIndeterminate(false);
			// With a max of 100, a reported value of 50 shows as half full.
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Back and outside touches cannot dismiss the dialog, so the Cancel button is the only
			// way out.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// After cancel, AsyncTask calls onCancelled instead of onPostExecute,
							// so neither the deletion nor the callback runs.
							UploadTask.this.cancel(true);
							dialog.dismiss();
						}
					});
			mProgressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		int status = Integer.parseInt(values[0]);
		if (mContext != null && uploadFile != null) {
			mProgressDialog.setProgress(status);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mContext != null && uploadFile != null) {
			mProgressDialog.dismiss();
		}
		// The HTTP status is not checked, so an error page returned by the server still counts as
		// success here.
		if (deleteSourceAfterUpload && result != null && uploadFile != null && uploadFile.exists()) {
			uploadFile.delete();
		}
		if (callBack != null) {
			callBack.onFinished(result);
			// Clearing the field delivers the result at most once and releases the listener.
			callBack = null;
		}

	}

}
