/*
 * Holds one lookup result as a result-type string, a tags array and an array of UDDefListModel
 * entries, exposed through getters and setters that store and return the same array references.
 */
package gaurav.lookup.models;

public class UrbanDictionaryModel {
    private UDDefListModel[] list;

    private String result_type;
    private String[] tags;

    public String getResult_type ()
    {
        return result_type;
    }

    public void setResult_type (String result_type)
    {
        this.result_type = result_type;
    }

    public String[] getTags ()
    {
        return tags;
    }

    public void setTags (String[] tags)
    {
        this.tags = tags;
    }

    public UDDefListModel[] getList ()
    {
        return list;
    }

    public void setList (UDDefListModel[] list)
    {
        this.list = list;
    }

}
