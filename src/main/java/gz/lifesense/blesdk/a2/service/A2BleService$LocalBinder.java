package gz.lifesense.blesdk.a2.service;

import android.os.Binder;

/**
 * Binder for in-process clients; getService returns the service that created it.
 */
public class A2BleService$LocalBinder
  extends Binder
{
  final A2BleService service;
  
  public A2BleService$LocalBinder(A2BleService paramA2BleService)
  {
    service = paramA2BleService;
  }
  
  public A2BleService getService()
  {
    return service;
  }
}
