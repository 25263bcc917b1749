/*
 * Holds a billing response code with a readable message; code 0 is success and any other code is
 * failure.
 */
package calleza;

public class IabResult {
	int mResponse;
	String mMessage;
	
	public IabResult(int response, String message) {
		mResponse = response;
		// A blank message is replaced by the code's description; otherwise the description is
		// appended, as in "x (response: desc)".
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		}
		else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";			
		}
	}
	
	public int getResponse() {
		return mResponse;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	public boolean isSuccess() {
		return mResponse == 0;
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String toString() {
		return "IabResult mResponse : " + mResponse + ", message : " + getMessage();
				
	}
}
