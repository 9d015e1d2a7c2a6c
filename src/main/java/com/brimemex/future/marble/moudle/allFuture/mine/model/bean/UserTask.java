/*
 * Holds the task page data: long balance and reward amounts, an int sign-in state and a list of
 * nested Task items, each with its own id, title, reward and state. Everything is read and written
 * through plain accessors with no checks.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.util.List;

/**
 * 任务列表（MineApi.getTaskList）：金币余额、今天是否已签到（1 已签到）、签到奖励和各项任务。
 */
public class UserTask {
    private long money;
    /**
     * An unset state reads as 0, which is not the signed-in value 1.
     */
    private int signInState;
    private long signInMoney;
    /**
     * Null until set; a missing list and an empty one are both possible.
     */
    private List<Task> taskList;

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getSignInState() {
        return signInState;
    }

    public void setSignInState(int signInState) {
        this.signInState = signInState;
    }

    public long getSignInMoney() {
        return signInMoney;
    }

    public void setSignInMoney(long signInMoney) {
        this.signInMoney = signInMoney;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    /**
     * 一项任务：id（1 提醒，2 头像，3 昵称，4 微信）、标题、奖励金币和状态（1 可领取，3 已领取）。
     */
    public static class Task {
        /**
         * A primitive int, so a missing id reads as 0, which matches none of the task ids listed
         * above.
         */
        private int id;
        private String title;
        private int money;
        /**
         * Unlike the other fields, a boxed Integer, so it can be null when the data has no state;
         * unboxing that null into an int throws a NullPointerException.
         */
        private Integer state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }
    }
}
