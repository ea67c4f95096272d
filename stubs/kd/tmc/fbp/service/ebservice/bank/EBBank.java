/*
 * Stand-in for the bank behind the direct-connect service. It holds drafts per account id and
 * category ("reply": waiting for our sign-in, "hold": held), answers draft queries from them, and
 * computes discount interest per note: amount x annual rate x days to due / 360, rounded to cents.
 */
package kd.tmc.fbp.service.ebservice.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EBBank {
    private static Map<Long, Map<String, List<Draft>>> accounts = new LinkedHashMap<>();
    private static BigDecimal annualRate = BigDecimal.ZERO;

    public static void reset(BigDecimal rate) {
        accounts = new LinkedHashMap<>();
        annualRate = rate;
    }

    public static void openAccount(Long accountId) {
        accounts.computeIfAbsent(accountId, k -> new LinkedHashMap<>());
    }

    public static void addDraft(Long accountId, String category, Draft draft) {
        openAccount(accountId);
        accounts.get(accountId).computeIfAbsent(category, k -> new ArrayList<>()).add(draft);
    }

    /** The drafts of the account and category of the asked types and statuses, issued in the range. */
    public static Answer<List<Draft>> queryDrafts(Long accountId, String category, List<String> draftTypes,
                                                  List<String> statuses, Date start, Date end) {
        if (!accounts.containsKey(accountId)) {
            return new Answer<>("ACC404", "账户" + accountId + "未开通电票服务", null);
        }
        List<Draft> found = new ArrayList<>();
        for (Draft draft : accounts.get(accountId).getOrDefault(category, new ArrayList<>())) {
            if (draftTypes.contains(draft.draftType) && statuses.contains(draft.status)
                    && (start == null || !draft.issueDate.before(start)) && (end == null || !draft.issueDate.after(end))) {
                found.add(draft);
            }
        }
        return new Answer<>(null, null, found);
    }

    /** The interest of each note (number, amount, due date) discounted on the given date. */
    public static Answer<Map<String, BigDecimal>> discountInterest(Date discountDate, List<Draft> notes) {
        Map<String, BigDecimal> interests = new LinkedHashMap<>();
        for (Draft note : notes) {
            boolean known = accounts.values().stream().flatMap(c -> c.values().stream()).flatMap(List::stream)
                    .anyMatch(d -> d.draftNo.equals(note.draftNo));
            if (!known || note.dueDate == null || !note.dueDate.after(discountDate)) {
                return new Answer<>("NOTE400", "票据" + note.draftNo + (known ? "已到期，不能贴现" : "不存在"), null);
            }
            long days = TimeUnit.MILLISECONDS.toDays(note.dueDate.getTime() - discountDate.getTime());
            interests.put(note.draftNo, note.amount.multiply(annualRate).multiply(BigDecimal.valueOf(days))
                    .divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP));
        }
        return new Answer<>(null, null, interests);
    }

    public static class Draft {
        public final String draftNo;
        public final String draftType;
        public final String status;
        public final BigDecimal amount;
        public final Date issueDate;
        public final Date dueDate;

        public Draft(String draftNo, String draftType, String status, BigDecimal amount, Date issueDate, Date dueDate) {
            this.draftNo = draftNo;
            this.draftType = draftType;
            this.status = status;
            this.amount = amount;
            this.issueDate = issueDate;
            this.dueDate = dueDate;
        }
    }

    public static class Answer<T> {
        public final String errCode;
        public final String errMsg;
        public final T data;

        Answer(String errCode, String errMsg, T data) {
            this.errCode = errCode;
            this.errMsg = errMsg;
            this.data = data;
        }

        public boolean isSuccess() {
            return errCode == null;
        }
    }
}
