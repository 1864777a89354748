package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * The daily sign-in state or the answer to signing in: qd_flag 0 = not signed in today, qdcount =
 * days signed in, score / score_new = points for today / for the next sign-in, point = points held.
 */
public class Qdinfo implements Serializable {
    public String code;
    public String msg;
    public Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        public int qd_flag;
        public int qdcount;
        public String score;
        public String score_new;
        public String point;

        public int getQd_flag() {
            return qd_flag;
        }

        public void setQd_flag(int qd_flag) {
            this.qd_flag = qd_flag;
        }

        public String getScore() {
            return score;
        }

        public String getScore_new() {
            return score_new;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }
}
