package gaurav.lookup.models;

/**
 * One entry of the "list" array of the Urban
 * Dictionary reply, filled by Gson from its field names.
 */
public class UDDefListModel {

    private String definition;
    private String example;

    public String getDefinition() {
        return definition;
    }

    public String getExample() {
        return example;
    }
}
