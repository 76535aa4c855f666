package gz.lifesense.pedometer.ui;

import gz.lifesense.pedometer.ToastUtil;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.enums.WeightCategory;
import gz.lifesense.pedometer.model.WeightRecordAvg;
import gz.lifesense.pedometer.util.BodyCalculator;
import gz.lifesense.weightchart.renderer.CallBackPointColorInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MainPageActivity$19 implements CallBackPointColorInterface {
    final MainPageActivity mainActivity;

    MainPageActivity$19(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Chooses a chart point's colour from a body category for the current member. It re-reads the
     * member on every call.
     */
    public int calculatePointColor(int index, float time, float value, float startY, float endY, int weightMonthYearFlag) {
        String birthday = "";
        this.mainActivity.currentMemberId = this.mainActivity.shareManager.getCurrentMemberId();
        this.mainActivity.currentMember = this.mainActivity.dbManager.TMember().get(this.mainActivity.currentMemberId);
        // With no member, gender defaults to Male and the fallback colour is returned. Sex 1 is
        // Male; any other value is Female.
        Gender gender = Gender.Male;
        if (this.mainActivity.currentMember != null) {
            if (this.mainActivity.currentMember.getSex() == 1) {
                gender = Gender.Male;
            } else {
                gender = Gender.Female;
            }
            birthday = this.mainActivity.currentMember.getBirthday();
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int age = 0;
        // An empty, unparsable or null birthday leaves age at 0; a null birthday fails in parse
        // and is caught.
        if (!"".equalsIgnoreCase(birthday))
            try {
                Date date = sDateFormat.parse(birthday);
                age = this.mainActivity.application.getAge(date, new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        WeightCategory catInfo = null;
        if (weightMonthYearFlag == 3) {
            // averages without a body fat value are left out before the index is matched
            List<WeightRecordAvg> weightRecordAvgList_tmp = new ArrayList();
            List<Integer> indexes = new ArrayList();
            for (int i = 0; i < this.mainActivity.weightRecordAvgList.size(); i++)
                weightRecordAvgList_tmp.add(i, this.mainActivity.weightRecordAvgList.get(i));
            if (weightRecordAvgList_tmp.size() > 0)
                for (int j = 0; j < weightRecordAvgList_tmp.size(); j++) {
                    if (0.0D == ((WeightRecordAvg) weightRecordAvgList_tmp.get(j)).getPbf())
                        indexes.add(Integer.valueOf(j));
                }
            weightRecordAvgList_tmp = ToastUtil.removeIndexedItems(weightRecordAvgList_tmp, indexes);
            // An index past the filtered list gives no category. Height is divided by 100, so 170
            // becomes 1.7.
            if (this.mainActivity.currentMember != null && index < weightRecordAvgList_tmp.size())
                catInfo = BodyCalculator.categorizeBody(Area.China, gender, true, false, value, this.mainActivity.currentMember.getHeight() / 100.0D, this.mainActivity.currentMember.getWaist(), age, ((WeightRecordAvg) weightRecordAvgList_tmp.get(index)).getResistance());
            if (catInfo != null)
                return catInfo.getColor();
        } else {
            // Other flags index the unfiltered list directly.
            if (this.mainActivity.currentMember != null && index < this.mainActivity.weightRecordAvgList.size())
                catInfo = BodyCalculator.categorizeBody(Area.China, gender, true, false, value, this.mainActivity.currentMember.getHeight() / 100.0D, this.mainActivity.currentMember.getWaist(), age, ((WeightRecordAvg) this.mainActivity.weightRecordAvgList.get(index)).getResistance());
            if (catInfo != null)
                return catInfo.getColor();
        }
        // The fallback colour when no category was computed (ARGB 0xFF000000).
        return -16777216;
    }
}
