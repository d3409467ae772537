package fme;

// Célula em falta numa linha de uma CBTabela
class TabError
{
    int row, col;
    String titulo, razao;

    TabError(int row, int col, String titulo, String razao)
    {
        this.row = row;
        this.col = col;
        this.titulo = titulo;
        this.razao = razao;
    }

    // %L número da linha, %T título da coluna sem HTML, %o razão
    String msg(String format)
    {
        return format.replace("%L", "" + (row + 1))
            .replace("%T", titulo.replace("<br>", " ").replaceAll("<[^>]*>", ""))
            .replace("%o", razao);
    }
}
