/*
 * Adapts Retrofit's asynchronous callback to a three-way listener. A delivered response whose Msg
 * is "ok" goes to OnSuccessData, and any other Msg goes to OnErrorData. A transport or conversion
 * failure goes to OnFailureData. The tag given at construction is passed back unchanged on every
 * path, so one listener can tell several requests apart.
 */
package so.shanku.zhongzi.Http;

import android.content.Context;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class APICallback implements Callback<APIResponse> {

	private static final String TAG = APICallback.class.getSimpleName();

	private OnResposeListener mOnResposeListener;
	private Integer tag ;
	private Context context;
	public APICallback(Context context , OnResposeListener onResposeListener , Integer tag) {
		super();
		this.mOnResposeListener = onResposeListener;
		this.tag = tag ;
		this.context = context ;
	}
	
	public void setOnResposeListener(OnResposeListener l){
		this.mOnResposeListener = l ;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(APIResponse apiResponse, Response response) {
		// The comparison is exact and case-sensitive, so a Msg of "OK" is reported as an error.
		if(apiResponse.Msg.equals("ok")){			
			mOnResposeListener.OnSuccessData(apiResponse , tag );
		}else{
			mOnResposeListener.OnErrorData(apiResponse.Msg , tag);
		}
	}

	@Override
	public void failure(RetrofitError error) {
		mOnResposeListener.OnFailureData(error.getMessage() , tag);
	}
	
	public static interface OnResposeListener{
		void OnSuccessData(APIResponse msg, Integer tag) ;
		void OnErrorData(String msg , Integer tag);
		void OnFailureData(String msg , Integer tag);
	}

}
