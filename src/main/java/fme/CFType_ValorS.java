package fme;

// Montante não negativo, com vírgula ou ponto decimal (guardado com ponto)
class CFType_ValorS extends CFType
{
    CFType_ValorS()
    {
        super("(\\d+([.,]\\d*)?)?");
    }

    void setString(String s)
    {
        super.setString(s);
        v = v.replace(',', '.');
    }
}
