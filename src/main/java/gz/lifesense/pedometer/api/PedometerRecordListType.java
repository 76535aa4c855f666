/*
 * Gson type token that keeps List<PedometerRecord> at runtime, letting Gson parse a JSON array
 * into that list.
 */
package gz.lifesense.pedometer.api;

import com.google.gson.reflect.TypeToken;

import gz.lifesense.pedometer.model.PedometerRecord;

import java.util.List;

class PedometerRecordListType extends TypeToken<List<PedometerRecord>> {
    final DataReceiver receiver;

    PedometerRecordListType(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }
}
