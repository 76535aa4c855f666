/*
 * Gson type token that keeps List<WeightRecord> at runtime, letting Gson parse a JSON array into
 * that list.
 */
package gz.lifesense.pedometer.api;

import com.google.gson.reflect.TypeToken;

import gz.lifesense.pedometer.model.WeightRecord;

import java.util.List;

class WeightRecordListType extends TypeToken<List<WeightRecord>> {
    final DataReceiver receiver;

    WeightRecordListType(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }
}
