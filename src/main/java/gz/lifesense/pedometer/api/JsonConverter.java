/*
 * Converts account and member models into JSON objects and builds a new member with default
 * values. Both converters catch JSONException themselves and return whatever was filled before the
 * failure, so callers always get a non-null object. Nested profile objects hold the account's unit
 * settings and the member's body data and goal settings.
 */
package gz.lifesense.pedometer.api;

import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.PasswordHasher;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * Only the member id is new, a random token from ApiUtils. The name is empty, the account id
     * is the caller's, and every other argument is a fixed default in the order of Member's
     * constructor.
     */
    public static Member createMember(String accountId) {
        String memberId = ApiUtils.randomToken();
        return new Member(memberId, "", accountId, 1, "1980-1-1", 50.0D, 160.0D,
                80D, "Default_Image", null, 3.50D, 39.00D, 178.00D, 160.00D,
                false, 66.00D, "2014-06-15", true, false, false, false, false,
                false, 6000);
    }

    public static JSONObject accountToJson(Account account) {
        JSONObject json = new JSONObject();

        // encrypt password
        String encryptedPassword = PasswordHasher.encrypt(account.getPassword());

        try {
            json.put("id", account.getId());
            json.put("app", account.getApp());
            json.put("carrier", account.getCarrier());
            json.put("username", account.getUsername());
            json.put("password", encryptedPassword);
            json.put("email", account.getEmail());
            json.put("mobile", account.getMobile());

            JSONObject profileJson = new JSONObject();
            profileJson.put("bpUnit", account.getBpUnit());
            profileJson.put("heightUnit", account.getHeightUnit());
            profileJson.put("weightUnit", account.getWeightUnit());

            json.put("accountProfile", profileJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject memberToJson(Member member) {
        // org.json's put with a null value removes the key, so a null pictureUrl or any other null
        // getter result leaves that key out.
        JSONObject profileJson = new JSONObject();
        try {
            profileJson.put("weight", member.getWeight());
            profileJson.put("height", member.getHeight());
            profileJson.put("waist", member.getWaist());
            profileJson.put("picture", member.getPicture());
            profileJson.put("pictureUrl", member.getPictureUrl());
            profileJson.put("weightOfBirth", member.getWeightOfBirth());
            profileJson.put("heightOfBirth", member.getHeightOfBirth());
            profileJson.put("fatherHeight", member.getFatherHeight());
            profileJson.put("motherHeight", member.getMotherHeight());
            // Booleans are sent as the strings true or false through + "", while the numeric
            // fields stay JSON numbers.
            profileJson.put("enableWeightGoal", member.isEnableWeightGoal() + "");
            profileJson.put("weightGoal", member.getWeightGoal());
            profileJson.put("weightGoalOfExpireDate", member.getWeightGoalOfExpireDate());
            profileJson.put("enableBloodPressure", member.isEnableBloodPressure() + "");
            profileJson.put("enableWeight", member.isEnableWeight() + "");
            profileJson.put("enableBodyFat", member.isEnableBodyFat() + "");
            profileJson.put("enablePedometer", member.isEnablePedometer() + "");
            profileJson.put("enableChildWeight", member.isEnableChildWeight() + "");
            profileJson.put("enableHeight", member.isEnableHeight() + "");
            profileJson.put("pedometerGoal", member.getPedometerGoal());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate try keeps the top-level fields even if building the profile failed, for
        // example when a NaN or infinite double makes put throw.
        JSONObject json = new JSONObject();
        try {
            json.put("id", member.getId());
            json.put("accountId", member.getAccountId());
            json.put("name", member.getName());
            json.put("sex", member.getSex());
            json.put("birthday", member.getBirthday());
            json.put("memberProfile", profileJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
