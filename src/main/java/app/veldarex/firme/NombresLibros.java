/*
 * Translates a three-character book key into the book's full Spanish name with one string switch
 * expression, covering 66 keys from "GEN" to "REV" in canonical order; the class holds no state
 * and is used only through its static method.
 */
package app.veldarex.firme;

/**
 * Nombres completos de cada libro de la Biblia, indexados por su clave de tres caracteres.
 */
final class NombresLibros {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private NombresLibros() {
    }

    /** Nombre completo del libro para la clave, o cadena vacía si no se reconoce. */
    public static String de(String clave) {
        // A string switch matches exactly and is case-sensitive, so "gen" or "GEN " falls to the
        // default; a null key throws NullPointerException before any case is tried.
        return switch (clave) {
            case "GEN" -> "Génesis";
            case "EXO" -> "Éxodo";
            case "LEV" -> "Levítico";
            case "NUM" -> "Números";
            case "DEU" -> "Deuteronomio";
            case "JOS" -> "Josué";
            case "JDG" -> "Jueces";
            case "RUT" -> "Rut";
            // Numbered books put the digit first in the key and use a space in the name, e.g.
            // "1SA" gives "1 Samuel".
            case "1SA" -> "1 Samuel";
            case "2SA" -> "2 Samuel";
            case "1KI" -> "1 Reyes";
            case "2KI" -> "2 Reyes";
            case "1CH" -> "1 Crónicas";
            case "2CH" -> "2 Crónicas";
            case "EZR" -> "Esdras";
            case "NEH" -> "Nehemías";
            case "EST" -> "Ester";
            case "JOB" -> "Job";
            case "PSA" -> "Salmos";
            case "PRO" -> "Proverbios";
            case "ECC" -> "Eclesiastés";
            case "SOL" -> "Cantares";
            case "ISA" -> "Isaías";
            case "JER" -> "Jeremías";
            case "LAM" -> "Lamentaciones";
            case "EZE" -> "Ezequiel";
            case "DAN" -> "Daniel";
            case "HOS" -> "Oseas";
            case "JOE" -> "Joel";
            case "AMO" -> "Amós";
            case "OBA" -> "Abdías";
            case "JON" -> "Jonás";
            case "MIC" -> "Miqueas";
            case "NAH" -> "Nahúm";
            case "HAB" -> "Habacuc";
            case "ZEP" -> "Sofonías";
            case "HAG" -> "Hageo";
            case "ZEC" -> "Zacarías";
            case "MAL" -> "Malaquías";
            case "MAT" -> "Mateo";
            case "MAR" -> "Marcos";
            case "LUK" -> "Lucas";
            case "JOH" -> "Juan";
            case "ACT" -> "Hechos";
            case "ROM" -> "Romanos";
            case "1CO" -> "1 Corintios";
            case "2CO" -> "2 Corintios";
            case "GAL" -> "Gálatas";
            case "EPH" -> "Efesios";
            case "PHI" -> "Filipenses";
            case "COL" -> "Colosenses";
            case "1TH" -> "1 Tesalonicenses";
            case "2TH" -> "2 Tesalonicenses";
            case "1TI" -> "1 Timoteo";
            case "2TI" -> "2 Timoteo";
            case "TIT" -> "Tito";
            case "PHM" -> "Filemón";
            case "HEB" -> "Hebreos";
            case "JAM" -> "Santiago";
            case "1PE" -> "1 Pedro";
            case "2PE" -> "2 Pedro";
            case "1JO" -> "1 Juan";
            case "2JO" -> "2 Juan";
            case "3JO" -> "3 Juan";
            case "JUD" -> "Judas";
            case "REV" -> "Apocalipsis";
            // Unknown keys give an empty string rather than null, so callers test for emptiness to
            // detect a miss.
            default -> "";
        };
    }
}
