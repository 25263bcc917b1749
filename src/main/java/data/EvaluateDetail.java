package data;

import org.json.JSONObject;

/**
 * 별 평가 상세 (/profile/evaluate/detail/). Only the unused EvaluateDetailWorker builds it, and no
 * caller reads any field, so it holds none.
 */
public class EvaluateDetail {
    public static EvaluateDetail getItem(JSONObject obj) throws Exception {
        return new EvaluateDetail();
    }
}
