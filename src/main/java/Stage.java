/**
 * One script variable: a name declared by the script command '?' and its value.
 */
public class Stage {
    public String name;
    public int value;

    public Stage() {
    }
}
