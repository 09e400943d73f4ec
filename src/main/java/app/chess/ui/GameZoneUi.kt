/*
 * Builds the Compose UI for a game-selection screen: a header with back and refresh actions, a
 * two-tab switch between checkers and chess, glass-styled card containers, and a hero card whose
 * artwork is a Canvas-drawn pseudo-3D board with image pieces and small cubes. Data flows one way:
 * callers pass strings, a selected key and callbacks, and taps leave only through onBack,
 * onRefresh and onSelect, with no state held here. GameHeroCard stacks GameHeroBoard and then one
 * of two piece sets in a clipped Box. Those piece sets place HeroPiece and FloatingCube at fixed
 * offsets, and the board takes its cell size from heroCellSize.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.chess.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.lios.LiosCircleButton
import ui.lios.accentBlue
import ui.lios.accentCyan
import ui.lios.accentViolet
import ui.lios.glassSurface as glassSurfaceStyle
import ui.lios.mutedSurface
import su.garrotec.R
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

@Composable
fun GameZoneHeader(
  subtitle: String,
  onBack: () -> Unit,
  onRefresh: () -> Unit,
  refreshEnabled: Boolean
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically
  ) {
    LiosCircleButton(
      size = 50.dp,
      description = "Назад в чат",
      icon = Icons.AutoMirrored.Filled.ArrowBack,
      onClick = onBack
    )

    Spacer(Modifier.width(14.dp))

    // weight(1f) makes this column fill the space between the back button and the refresh button,
    // so a long subtitle is cut to one line with an ellipsis instead of pushing the refresh button
    // out of the row.
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = "Игровая зона",
        color = Color.White,
        fontSize = 27.sp,
        fontWeight = FontWeight.Bold
      )
      Text(
        text = subtitle,
        color = Color(0xFF9E9CFF),
        fontSize = 15.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    }
    // The button stays in the layout when disabled; refreshEnabled goes both to IconButton, which
    // then ignores taps, and to GameZoneRefreshIcon.
    IconButton(
      onClick = onRefresh,
      enabled = refreshEnabled
    ) {
      GameZoneRefreshIcon(refreshEnabled)
    }
  }
}

/**
 * Shows the two game tabs as equal halves of a rounded strip. A tab is active only when
 * selectedGame equals its key exactly, so any other string leaves both tabs inactive; tapping
 * calls onSelect with that tab's key, even when the tab is already active.
 */
@Composable
@JvmName("gameTypeTabs")
fun GameTypeTabs(
  selectedGame: String,
  onSelect: (String) -> Unit
) = currentComposer.restartable(-1200358011, TextFieldLambda(selectedGame, onSelect, 0, 0) as (Composer, Int) -> Unit) {
  val shape = RoundedCornerShape(24.dp)

  // clip comes before background and border so both follow the 24dp rounded shape; the 4dp padding
  // insets the tabs from the strip's edge.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(shape)
      .background(Color(0xFF0A1226).copy(alpha = 0.9f))
      .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
      .padding(4.dp),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.Top
  ) {
    // Each triple is key, label and drawable; list order is the left-to-right tab order, and the
    // key is the value onSelect receives.
    listOf(
      Triple("checkers", "Шашки", R.drawable.ic_checkers_tab),
      Triple("chess", "Шахматы", R.drawable.ic_chess_tab)
    ).forEach { (key, label, icon) ->
      val active = selectedGame == key

      val tabShape = RoundedCornerShape(20.dp)

      // clip precedes clickable so the press ripple stays inside the 20dp tab shape; weight(1f)
      // splits the strip width equally between the tabs.
      Row(
        modifier = Modifier
          .weight(1f)
          .height(60.dp)
          .clip(tabShape)
          .then(
            if (active) {
              // The active tab gets a translucent two-color fill plus a three-color gradient
              // border; an inactive tab gets no extra modifier at all.
              Modifier
                .background(
                  Brush.horizontalGradient(
                    listOf(
                      mutedSurface.copy(alpha = 0.30f),
                      accentCyan.copy(alpha = 0.30f)
                    )
                  )
                )
                .border(
                  1.5.dp,
                  Brush.horizontalGradient(
                    listOf(mutedSurface, accentCyan, accentViolet)
                  ),
                  tabShape
                )
            } else {
              Modifier
            }
          )
          .clickable(
            role = Role.Tab,
            onClick = { onSelect(key) }
          ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
      ) {
        // Inactive icons are dimmed to 55% opacity and inactive labels use a grey-blue, so only
        // the active tab shows at full strength.
        Image(
          painter = painterResource(icon),
          contentDescription = null,
          modifier = Modifier
            .size(36.dp)
            .alpha(if (active) 1f else 0.55f)
        )

        Spacer(Modifier.width(10.dp))

        Text(
          text = label,
          color = if (active) Color.White else Color(0xFF9FB2D8),
          fontSize = 18.sp,
          fontWeight = FontWeight.Bold
        )
      }
    }
  }
}

/**
 * Generic card container: the content sits in a centered column over the glass surface, and the
 * 18dp padding is applied after the surface so the surface spans the whole card while the content
 * is inset.
 */
@Composable
@JvmName("gameCardShell")
fun GameCardShell(
  content: @Composable ColumnScope.() -> Unit
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .glassSurfaceStyle(
        edge = listOf(accentCyan, accentViolet, accentCyan),
        shape = RoundedCornerShape(28.dp)
      )
      .padding(18.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
    content = content
  )
}

/**
 * Card with 230dp of artwork above a centered title, body text and a caller-supplied button;
 * isChess picks which piece set is drawn over the shared board.
 */
@Composable
fun GameHeroCard(
  isChess: Boolean,
  title: String,
  text: String,
  button: @Composable () -> Unit
) = currentComposer.restartable(-631284217, pelvivel.ComposeActionLambda(title, text, isChess, button as kotlin.Function<*>, 0, 5) as (Composer, Int) -> Unit) {
  val shape = RoundedCornerShape(28.dp)

  Column(
    modifier = Modifier
      .fillMaxWidth()
      .glassSurfaceStyle(
        edge = listOf(accentCyan, accentViolet, accentCyan),
        shape = shape
      ),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Top
  ) {
    // Fixed-height art area; clipToBounds cuts off any piece or cube whose offset reaches past its
    // edges. Children draw in order, so the board is painted first and the pieces land on top of
    // it.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(230.dp)
        .clipToBounds(),
      contentAlignment = Alignment.TopStart
    ) {
      GameHeroBoard()

      if (isChess) {
        ChessHeroPieces()
      } else {
        CheckersHeroPieces()
      }
    }

    // There is no top padding, so the title starts directly under the art area.
    Column(
      modifier = Modifier.padding(
        start = 18.dp,
        end = 18.dp,
        bottom = 22.dp
      ),
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalArrangement = Arrangement.Top
    ) {
      Text(
        text = title,
        color = Color.White,
        fontSize = 23.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      )

      Spacer(Modifier.height(8.dp))

      Text(
        text = text,
        color = Color(0xFF9FB2D8),
        fontSize = 15.sp,
        textAlign = TextAlign.Center,
        lineHeight = 21.sp
      )

      Spacer(Modifier.height(18.dp))

      // The caller's button is the last child, centered like the text above it.
      button()
    }
  }
}

/**
 * Row with a fixed icon tile and a title and subtitle column; the column takes the leftover width
 * through weight(1f).
 */
@Composable
@JvmName("gameInfoCard")
fun GameInfoCard(
  title: String,
  subtitle: String
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .glassSurfaceStyle(
        edge = listOf(accentViolet, accentCyan, accentViolet),
        shape = RoundedCornerShape(24.dp)
      )
      .padding(horizontal = 14.dp, vertical = 14.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start
  ) {
    val iconShape = RoundedCornerShape(16.dp)

    // A 54dp tile with a violet-to-navy gradient and a violet border; the book icon is decorative,
    // hence its null contentDescription.
    Box(
      modifier = Modifier
        .size(54.dp)
        .clip(iconShape)
        .background(
          Brush.linearGradient(
            listOf(
              Color(0xFF3B2A8F),
              Color(0xFF1E2B6E)
            )
          )
        )
        .border(
          width = 1.dp,
          color = accentViolet.copy(alpha = 0.60f),
          shape = iconShape
        ),
      contentAlignment = Alignment.Center
    ) {
      Icon(
        imageVector = Icons.AutoMirrored.Filled.MenuBook,
        contentDescription = null,
        modifier = Modifier.size(30.dp),
        tint = Color(0xFFD7C2FF)
      )
    }

    Spacer(Modifier.width(14.dp))

    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = title,
        color = Color.White,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold
      )

      Text(
        text = subtitle,
        color = Color(0xFF9FB2D8),
        fontSize = 14.sp,
        lineHeight = 18.sp
      )
    }
  }
}

/**
 * Both pieces are centered in the art Box and then shifted: the 92dp red piece to the right and
 * slightly up, the 126dp blue piece to the left and down. The blue one is emitted second, so it is
 * drawn over the red one where they overlap.
 */
@Composable
@JvmName("checkersHeroPieces")
fun BoxScope.CheckersHeroPieces() = currentComposer.restartable(-1567101734, BoxScopeLambda(this as BoxScopeInstance, 0, 1) as (Composer, Int) -> Unit) {
  HeroPiece(
    resId = R.drawable.ic_checkers_red_piece,
    size = 92.dp,
    modifier = Modifier
      .align(Alignment.Center)
      .offset(x = 52.dp, y = (-2).dp),
    glowColor = accentViolet
  )

  HeroPiece(
    resId = R.drawable.ic_checkers_blue_piece,
    size = 126.dp,
    modifier = Modifier
      .align(Alignment.Center)
      .offset(x = (-40).dp, y = 34.dp),
    glowColor = accentBlue
  )
}

/**
 * A blue king on the left and a blue knight on the right, both at 60% alpha, then a 168dp red king
 * emitted last so it sits in front. With its 6dp downward offset, the red king's half-height of
 * 84dp plus 6dp stays within the 115dp half-height of the 230dp art area.
 */
@Composable
@JvmName("chessHeroPieces")
fun BoxScope.ChessHeroPieces() = currentComposer.restartable(-1840960394, BoxScopeLambda(this as BoxScopeInstance, 0, 2) as (Composer, Int) -> Unit) {
  HeroPiece(
    resId = R.drawable.ic_chess_blue_king,
    size = 92.dp,
    modifier = Modifier
      .align(Alignment.Center)
      .offset(x = (-110).dp, y = 20.dp),
    glowColor = accentCyan,
    alpha = 0.60f
  )

  HeroPiece(
    resId = R.drawable.ic_chess_blue_knight,
    size = 100.dp,
    modifier = Modifier
      .align(Alignment.Center)
      .offset(x = 110.dp, y = 14.dp),
    glowColor = accentCyan,
    alpha = 0.60f
  )

  HeroPiece(
    resId = R.drawable.ic_chess_red_king,
    size = 168.dp,
    modifier = Modifier
      .align(Alignment.Center)
      .offset(y = 6.dp),
    glowColor = accentViolet
  )
}

/**
 * Draws the board in a Canvas sized to the parent Box through matchParentSize, so the drawing
 * never changes the Box's own size. The board's top-left corner sits at half the width and 6% of
 * the height, and every shape is placed relative to left, top, the board width and the depth
 * offsets.
 */
@Composable
@JvmName("gameHeroBoard")
fun BoxScope.GameHeroBoard() = currentComposer.restartable(1307917733, BoxScopeLambda(this as BoxScopeInstance, 0, 0) as (Composer, Int) -> Unit) {
  Canvas(
    modifier = Modifier.matchParentSize()
  ) {
    val left = size.width * 0.50f
    val top = size.height * 0.06f

    // Because y equals bottom, the ratio inside heroCellSize is 1 for any positive height, so the
    // cell is always 0.68 × 12dp = 8.16dp. A 230dp-high area moves top to 13.8dp but leaves the
    // cell size unchanged.
    val cellSize = heroCellSize(
      base = 12.dp.toPx(),
      top = top,
      bottom = size.height,
      y = size.height
    )

    // Eight cells per side gives 8 × 8.16dp ≈ 65.3dp; each depth offset is 0.85 of a cell, about
    // 6.9dp, and shifts the shadow and side faces down and to the right.
    val boardWidth = cellSize * 8f
    val depthX = cellSize * 0.85f
    val depthY = cellSize * 0.85f

    // The shadow quad is offset by the depth and narrows slightly at its lower edge (0.90 of
    // depthX), giving a slanted base under the board.
    val bodyShadow = Path().apply {
      moveTo(left + depthX, top + depthY - 8.dp.toPx())
      lineTo(left + boardWidth + depthX, top + depthY - 8.dp.toPx())
      lineTo(left + boardWidth + depthX * 0.90f, top + boardWidth + depthY + 8.dp.toPx())
      lineTo(left + depthX * 0.90f, top + boardWidth + depthY + 8.dp.toPx())
      close()
    }

    // The gradient fill runs from the board's top-left corner to the far corner of the shadow.
    drawPath(
      path = bodyShadow,
      brush = Brush.linearGradient(
        colors = listOf(
          Color(0xFF071026),
          Color(0xFF05060D)
        ),
        start = Offset(left, top),
        end = Offset(left + boardWidth + depthX, top + boardWidth + depthY)
      )
    )

    val sideRight = Path().apply {
      moveTo(left + boardWidth, top + 20.dp.toPx())
      lineTo(left + boardWidth + depthX, top + depthY + 2.dp.toPx())
      lineTo(left + boardWidth + depthX, top + boardWidth + depthY + 8.dp.toPx())
      lineTo(left + boardWidth, top + boardWidth + 20.dp.toPx())
      close()
    }

    drawPath(
      path = sideRight,
      color = Color(0xFF121E3A)
    )

    val sideBottom = Path().apply {
      moveTo(left + depthX * 0.08f, top + boardWidth + 18.dp.toPx())
      lineTo(left + boardWidth, top + boardWidth + 18.dp.toPx())
      lineTo(left + boardWidth + depthX * 0.92f, top + boardWidth + depthY + 6.dp.toPx())
      lineTo(left + depthX * 0.08f, top + boardWidth + depthY + 6.dp.toPx())
      close()
    }

    drawPath(
      path = sideBottom,
      color = Color(0xFF0D182F)
    )

    // Paint order matters here. This second fill of the same shadow path covers the gradient and
    // the side faces wherever they overlap, and the stroke then outlines it; drawing these before
    // the sides would let the sides cover the body.
    drawPath(
      path = bodyShadow,
      color = Color(0xFF0A142C),
      alpha = 0.95f
    )

    drawPath(
      path = bodyShadow,
      color = Color(0xFF45A8FF).copy(alpha = 0.52f),
      style = Stroke(width = 1.dp.toPx())
    )

    // The back panel is inset 12dp at its upper edge and 20dp at its lower edge on each side,
    // forming a trapezoid around the depth-shifted top line.
    val backPanel = Path().apply {
      moveTo(left + depthX + 12.dp.toPx(), top + depthY - 18.dp.toPx())
      lineTo(left + boardWidth + depthX - 12.dp.toPx(), top + depthY - 18.dp.toPx())
      lineTo(left + boardWidth + depthX - 20.dp.toPx(), top + depthY + 18.dp.toPx())
      lineTo(left + depthX + 20.dp.toPx(), top + depthY + 18.dp.toPx())
      close()
    }

    drawPath(
      path = backPanel,
      color = Color(0xFF0C172F)
    )

    drawPath(
      path = backPanel,
      color = Color(0xFF4BB7FF).copy(alpha = 0.42f),
      style = Stroke(width = 1.dp.toPx())
    )

    // Cells are drawn after the body and panels so they sit on top. A cell is dark when row +
    // column is odd (the low bit of the sum), so (0,0) is light and (0,1) is dark.
    for (row in 0 until 8) {
      for (column in 0 until 8) {
        val x = left + column * cellSize
        val y = top + row * cellSize

        val darkCell = ((row + column) and 1) != 0
        // Cell (1,2) has an odd sum and would be dark, but the when checks isAccentCell first, so
        // that cell gets its own fill and an extra outline instead.
        val isAccentCell = row == 1 && column == 2

        drawRoundRect(
          color = when {
            isAccentCell -> Color(0xFF101C3B).copy(alpha = 0.45f)
            darkCell -> Color(0xFF050B18).copy(alpha = 0.86f)
            else -> Color(0xFF1E3D66).copy(alpha = 0.9f)
          },
          topLeft = Offset(x, y),
          size = Size(cellSize, cellSize),
          cornerRadius = CornerRadius(1.dp.toPx())
        )

        if (isAccentCell) {
          drawRoundRect(
            color = Color(0xFF49BFFF).copy(alpha = 0.28f),
            topLeft = Offset(x, y),
            size = Size(cellSize, cellSize),
            cornerRadius = CornerRadius(1.dp.toPx()),
            style = Stroke(width = 1.dp.toPx())
          )
        }
      }
    }

    // The rail starts 24dp below the last row of cells, so it lies under the board instead of over
    // any cell.
    val bottomRail = Path().apply {
      moveTo(left + 16.dp.toPx(), top + boardWidth + 24.dp.toPx())
      lineTo(left + boardWidth - 16.dp.toPx(), top + boardWidth + 24.dp.toPx())
      lineTo(left + boardWidth + depthX - 8.dp.toPx(), top + boardWidth + depthY + 10.dp.toPx())
      lineTo(left + depthX + 6.dp.toPx(), top + boardWidth + depthY + 10.dp.toPx())
      close()
    }

    drawPath(
      path = bottomRail,
      color = Color(0xFF10182E)
    )

    drawPath(
      path = bottomRail,
      color = Color(0xFF45A8FF).copy(alpha = 0.38f),
      style = Stroke(width = 1.dp.toPx())
    )
  }

  // The cubes come after the Canvas, so they draw over the board. One is placed from the top-left
  // corner; the other is placed from the top-right, and its negative x offset moves it inward.
  FloatingCube(
    modifier = Modifier
      .align(Alignment.TopStart)
      .offset(x = 34.dp, y = 50.dp),
    size = 26.dp,
    color = accentViolet,
    rotation = -18f
  )

  FloatingCube(
    modifier = Modifier
      .align(Alignment.TopEnd)
      .offset(x = (-30).dp, y = 90.dp),
    size = 20.dp,
    color = Color(0xFFC77DFF),
    rotation = 22f
  )
}

/**
 * Draws a rounded square, tilted by rotation degrees, with a soft offset shadow. rotate applies to
 * the shadow as well; drawBehind comes before clip, so the shadow is not clipped, while the
 * gradient background added after clip is.
 */
@Composable
@JvmName("floatingCube")
fun FloatingCube(
  modifier: Modifier,
  size: Dp,
  color: Color,
  rotation: Float
) = currentComposer.restartable(-1010402311, IconLambda(modifier, size.value, color.value.toLong(), rotation, 0) as (Composer, Int) -> Unit) {
  val cubeModifier = modifier
    .size(size)
    .rotate(rotation)
    .drawBehind {
      // The shadow shift is 0.18 × 0.72 ≈ 13% of the width: for a 26dp cube that is 4.68dp × 0.72
      // ≈ 3.4dp to the right and down.
      val shadowOffset = this.size.width * 0.18f

      drawRoundRect(
        color = color.copy(alpha = 0.30f),
        topLeft = Offset(shadowOffset * 0.72f, shadowOffset * 0.72f),
        size = Size(this.size.width, this.size.height),
        cornerRadius = CornerRadius(7.dp.toPx())
      )
    }
    .clip(RoundedCornerShape(5.dp))

  Box(
    modifier = cubeModifier
      .background(
        brush = Brush.linearGradient(
          colors = listOf(color, color.copy(alpha = 0.45f))
        )
      )
  )
}

/**
 * Shows a drawable over two stacked circles, a glow tinted with glowColor and then a 20% black
 * veil. alpha fades both the image and the glow, since the glow's alpha is alpha × 0.45 (0.60
 * gives 0.27), while the black circle keeps its fixed alpha.
 */
@Composable
@JvmName("sideFloatingPiece")
fun HeroPiece(
  resId: Int,
  size: Dp,
  modifier: Modifier,
  glowColor: Color,
  alpha: Float = 1f
) = currentComposer.restartable(-618233434, ChessModifierLambda(resId, size.value, modifier, glowColor.value.toLong(), alpha, 0, 0) as (Composer, Int) -> Unit) {
  val pieceModifier = modifier
    .size(size)
    .drawBehind {
      // Both circles use the default radius of half the shorter side, centered, so they fill the
      // square piece area exactly.
      drawCircle(
        color = glowColor.copy(alpha = alpha * 0.45f)
      )
      drawCircle(
        color = Color.Black.copy(alpha = 0.20f)
      )
    }

  Box(
    modifier = pieceModifier,
    contentAlignment = Alignment.Center
  ) {
    Image(
      painter = painterResource(resId),
      contentDescription = null,
      modifier = Modifier
        .fillMaxSize()
        .alpha(alpha)
    )
  }
}

// Scales base from 26% to 68% as y moves from top to bottom.
fun heroCellSize(
  base: Float,
  top: Float,
  bottom: Float,
  y: Float
): Float {
  // The fraction (y - top) / (bottom - top) is 0 at top and 1 at bottom; it is multiplied by 0.42
  // and shifted by 0.26. For base 12 with y halfway, this gives (0.5 × 0.42 + 0.26) × 12 = 5.64. A
  // y outside top..bottom goes beyond the 26–68% range, and bottom must differ from top.
  return ((y - top) / (bottom - top) * 0.42f + 0.26f) * base
}
