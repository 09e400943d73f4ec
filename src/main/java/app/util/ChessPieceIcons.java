package app.util;

import app.camera.usecase.ComposeUtils;

/** Иконки (id ресурсов) и названия шахматных и шашечных фигур. */
public abstract class ChessPieceIcons {

    /**
     * Uppercase and lowercase letters map to separate icons. Any other char returns null, so
     * callers must handle a missing icon.
     */
    public static final Integer chessIconRes(char cell) {
        switch (cell) {
            case 'R': return Integer.valueOf(2131230926);
            case 'N': return Integer.valueOf(2131230923);
            case 'B': return Integer.valueOf(2131230921);
            case 'Q': return Integer.valueOf(2131230925);
            case 'K': return Integer.valueOf(2131230922);
            case 'P': return Integer.valueOf(2131230924);
            case 'r': return Integer.valueOf(2131230920);
            case 'n': return Integer.valueOf(2131230917);
            case 'b': return Integer.valueOf(2131230915);
            case 'q': return Integer.valueOf(2131230919);
            case 'k': return Integer.valueOf(2131230916);
            case 'p': return Integer.valueOf(2131230918);
            default:  return null;
        }
    }

    /**
     * Only R, r, B and b have icons. Every other char returns null.
     */
    public static final Integer checkerIconRes(char cell) {
        switch (cell) {
            case 'R': return Integer.valueOf(2131230913);
            case 'r': return Integer.valueOf(2131230914);
            case 'B': return Integer.valueOf(2131230911);
            case 'b': return Integer.valueOf(2131230912);
            default:  return null;
        }
    }

    /**
     * Colour comes from letter case, and the piece from the lowercased letter. For example, 'n'
     * gives "Чёрный конь". An unknown letter returns an empty string.
     */
    public static final String chessPieceName(char ch) {
        String color = Character.isUpperCase(ch) ? "Белый" : "Чёрный";
        String piece;
        switch (Character.toLowerCase(ch)) {
            case 'k': piece = "король"; break;
            case 'q': piece = "ферзь"; break;
            case 'r': piece = "ладья"; break;
            case 'b': piece = "слон"; break;
            case 'n': piece = "конь"; break;
            case 'p': piece = "пешка"; break;
            default:  return "";
        }
        return ComposeUtils.concatThree(color, " ", piece);
    }

    /**
     * Here the letter picks the colour and case picks the piece type: 'B' gives "Синяя дамка". Any
     * letter other than b or r returns an empty string.
     */
    public static final String checkerPieceName(char ch) {
        String color;
        switch (Character.toLowerCase(ch)) {
            case 'b': color = "Синяя"; break;
            case 'r': color = "Красная"; break;
            default:  return "";
        }
        String type = Character.isUpperCase(ch) ? " дамка" : " шашка";
        return color.concat(type);
    }
}
