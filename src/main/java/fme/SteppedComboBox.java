package fme;

import java.awt.Dimension;
import javax.swing.JComboBox;

// Combo de célula cuja lista abre com a largura pedida, mesmo numa célula mais estreita
class SteppedComboBox extends JComboBox<String>
{
    int popupWidth;
    boolean layingOut = false;

    SteppedComboBox(int popupWidth)
    {
        this.popupWidth = popupWidth;
    }

    public void doLayout()
    {
        layingOut = true;
        super.doLayout();
        layingOut = false;
    }

    // fora do layout, a lista mede-se por este tamanho
    public Dimension getSize()
    {
        Dimension d = super.getSize();
        if (!layingOut)
            d.width = Math.max(d.width, popupWidth);
        return d;
    }
}
