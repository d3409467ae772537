/*
 * Describes one CBTabela column: its name, used as XML element and lookup key, its header title,
 * its save, edit and show flags, and an optional edit validator.
 */
package fme;

// Descrição de uma coluna de uma CBTabela
class CHTabColModel
{
    String name, title;
    boolean xml_enabled, editable, visible;
    CFType vld;

    CHTabColModel(String name, String title, boolean xml_enabled, boolean editable, boolean visible, CFType vld)
    {
        this.name = name;
        this.title = title;
        this.xml_enabled = xml_enabled;
        this.editable = editable;
        this.visible = visible;
        this.vld = vld;
    }
}
