/*
 * Carries a vote id and a chosen option id as the body for submitting a vote.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

public class VoteCommitBody {

  public VoteCommitBody() {
  }

  /**
   * The int arguments widen into the long fields, and the first argument is stored as voteId.
   */
  public VoteCommitBody(int id, int optionId) {
    this.optionId = optionId;
    this.voteId = id;
  }

  private long voteId;
  private long optionId;

  public long getVoteId() {
    return voteId;
  }

  public void setVoteId(long voteId) {
    this.voteId = voteId;
  }

  public long getOptionId() {
    return optionId;
  }

  public void setOptionId(long optionId) {
    this.optionId = optionId;
  }
}
