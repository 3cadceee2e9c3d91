/**
 * Stand-in for the SMS charge service (the game charges by sending an SMS to its service number,
 * GameCanvas.footer, "1065550000"). The real service is outside code and is not rebuilt: this
 * stand-in sends nothing and answers unpaid (false) for every request. Only test code may replace
 * the answer, through the package-private hook {@link #answer}.
 */
public final class Billing {
    /** The answer of the charge service to one request. */
    interface Answer {
        boolean paid(String number, int code);
    }

    /** Test hook: the answer given to every request. Main code never sets it. */
    static Answer answer = new Answer() {
        public boolean paid(String number, int code) {
            return false;
        }
    };

    private Billing() {
    }

    /**
     * Requests one charge SMS with the given offer code (the screen state of the offer) to the
     * service number. Returns true only when the charge is paid; this stand-in never pays.
     */
    public static boolean send(String number, int code) {
        return answer.paid(number, code);
    }
}
