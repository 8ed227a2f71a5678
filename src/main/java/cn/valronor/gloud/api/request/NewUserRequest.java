package cn.valronor.gloud.api.request;

/**
 * Claim of the gift of one activity.
 */
public class NewUserRequest {
    private String activityId;

    /**
     * The request carries only this id, so the claim names one activity.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
