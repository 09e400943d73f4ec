/*
 * Maps one-character board cell codes to drawable resource ids and to Russian display names for
 * chess and checkers pieces. Chess codes are the letters K, Q, R, B, N and P, with letter case
 * telling the two sides apart. Checkers codes are r and b, with uppercase marking a king. Unknown
 * characters give null from the icon lookups and an empty string from the name lookups, so callers
 * must handle both.
 */
package app.util;

import app.camera.usecase.ComposeUtils;
import su.garrotec.R;

/** Иконки (id ресурсов) и названия шахматных и шашечных фигур. */
public abstract class ChessPieceIcons {

    /**
     * Uppercase letters pick red icons and lowercase letters pick blue ones. The boxed Integer
     * lets null stand for an empty or unknown cell.
     */
    public static final Integer chessIconRes(char cell) {
        switch (cell) {
            case 'R': return Integer.valueOf(R.drawable.ic_chess_red_rook);
            case 'N': return Integer.valueOf(R.drawable.ic_chess_red_knight);
            case 'B': return Integer.valueOf(R.drawable.ic_chess_red_bishop);
            case 'Q': return Integer.valueOf(R.drawable.ic_chess_red_queen);
            case 'K': return Integer.valueOf(R.drawable.ic_chess_red_king);
            case 'P': return Integer.valueOf(R.drawable.ic_chess_red_pawn);
            case 'r': return Integer.valueOf(R.drawable.ic_chess_blue_rook);
            case 'n': return Integer.valueOf(R.drawable.ic_chess_blue_knight);
            case 'b': return Integer.valueOf(R.drawable.ic_chess_blue_bishop);
            case 'q': return Integer.valueOf(R.drawable.ic_chess_blue_queen);
            case 'k': return Integer.valueOf(R.drawable.ic_chess_blue_king);
            case 'p': return Integer.valueOf(R.drawable.ic_chess_blue_pawn);
            default:  return null;
        }
    }

    /**
     * The letter picks the colour and its case picks king or plain piece, so 'B' gives the blue
     * king icon and 'b' the blue piece.
     */
    public static final Integer checkerIconRes(char cell) {
        switch (cell) {
            case 'R': return Integer.valueOf(R.drawable.ic_checkers_red_king);
            case 'r': return Integer.valueOf(R.drawable.ic_checkers_red_piece);
            case 'B': return Integer.valueOf(R.drawable.ic_checkers_blue_king);
            case 'b': return Integer.valueOf(R.drawable.ic_checkers_blue_piece);
            default:  return null;
        }
    }

    public static final String chessPieceName(char ch) {
        // Colour comes from case before the letter is checked, so 'q' yields "Чёрный ферзь" and
        // 'Q' yields "Белый ферзь".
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

    public static final String checkerPieceName(char ch) {
        String color;
        switch (Character.toLowerCase(ch)) {
            case 'b': color = "Синяя"; break;
            case 'r': color = "Красная"; break;
            default:  return "";
        }
        // Unlike chess, the letter gives the colour and case only chooses king or man, so 'R'
        // yields "Красная дамка".
        String type = Character.isUpperCase(ch) ? " дамка" : " шашка";
        return color.concat(type);
    }
}
