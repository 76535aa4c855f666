/*
 * Callback that receives the number of pedometer records just saved.
 */
package gz.lifesense.pedometer.protobuf;

public interface ProtobufResponseListener {
	
	public void onBluetoothResponse(int arraySize);

}
