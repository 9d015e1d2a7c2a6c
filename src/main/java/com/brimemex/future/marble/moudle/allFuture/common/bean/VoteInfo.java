/*
 * Holds the state of one vote: amount, head count, a status code, its options and result, and the
 * end time as text. getEndTimeLong parses that text once and caches the millisecond value.
 * setEndTime clears the cache so the next read parses again. The @JSONField annotation keeps the
 * cache out of fastjson output.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class VoteInfo implements Serializable {

  public static final int STATUS_NOT_FINISH = 1;
  public static final int STATUS_WAIT_REVEAL = 2;
  public static final int STATUS_REVEALED = 3;
  public static final int STATUS_INVALID = 4;

  private int amount;
  private int headcount;
  private int betStatus;
  private boolean hasMoreOption;

  private GuessResultTips result;

  private List<GuessOption> options;

  private String statusText;
  private String endTime;
  // Cached parse of endTime, excluded from serialization
  @JSONField(serialize = false)
  private Long endTimeLong;

  private boolean hasParticipated;
  private boolean success;

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public int getHeadcount() {
    return headcount;
  }

  public void setHeadcount(int headcount) {
    this.headcount = headcount;
  }

  public GuessResultTips getResult() {
    return result;
  }

  public void setResult(GuessResultTips result) {
    this.result = result;
  }

  public String getStatusText() {
    return statusText;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public List<GuessOption> getOptions() {
    return options;
  }

  public void setOptions(List<GuessOption> options) {
    this.options = options;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    // Clearing the cache before storing the new text makes getEndTimeLong parse again; without it,
    // a reused object would keep reporting the old end time.
    endTimeLong = null;
    this.endTime = endTime;
  }

  public int getBetStatus() {
    return betStatus;
  }

  public boolean isHasParticipated() {
    return hasParticipated;
  }

  public void setHasParticipated(boolean hasParticipated) {
    this.hasParticipated = hasParticipated;
  }

  public void setBetStatus(int betStatus) {
    this.betStatus = betStatus;
  }

  public boolean isHasMoreOption() {
    return hasMoreOption;
  }

  public void setHasMoreOption(boolean hasMoreOption) {
    this.hasMoreOption = hasMoreOption;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public Long getEndTimeLong() {
    // A null cache means either not parsed yet or a failed parse. A null or badly formatted
    // endTime is printed and leaves the cache null, so every later call tries again. The method
    // can then return null, and callers must check for that before unboxing.
    if(endTimeLong == null){
      try {
        // The text is parsed with TimeUtils.SDF_FULL, and the getTime value of the parsed result
        // is what gets cached.
        endTimeLong = TimeUtils.SDF_FULL.parse(endTime).getTime();
      } catch (Exception e){
        e.printStackTrace();
      }
    }

    return endTimeLong;
  }
}
