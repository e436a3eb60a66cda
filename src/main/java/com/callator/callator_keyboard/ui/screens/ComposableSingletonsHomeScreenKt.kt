/*
 * Keeps a fixed set of small composable contents (placeholders, labels, icons, icon-and-text rows
 * and a success title), each stored as a field of one object that Kotlin sets up the first time
 * the object is accessed. Every field follows one pattern: it records source information with the
 * composer, checks the changed flags to decide whether the body may be skipped, and wraps the
 * drawing calls in trace events that fire only while tracing is active. Function2 fields take just
 * a Composer and change flags. Function3 fields also receive a RowScope, so they fit row-shaped
 * content slots. No field captures outside variables, so apart from theme colours read through
 * MaterialTheme, the composer and flags are the only inputs.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Print
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

/**
 * Holds composable lambdas that read no outer state, so each is built once and shared by every
 * call site instead of being allocated again on each recomposition.
 */
public object ComposableSingletonsHomeScreenKt {
  /**
   * The integer key given to composableLambdaInstance identifies this lambda's group, and the same
   * value is repeated in traceEventStart below, so changing one means changing both.
   */
  internal val searchPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(-469109676,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C180@10341L11,180@10281L108:HomeScreen.kt#vuh40i")
    // The body is skipped only when the low two bits of changed equal 2 and the composer allows
    // skipping; any other bit pattern, such as a forced recomposition, runs the body again.
    if (changed and 3 != 2 || !composer.skipping) {
      // traceEventStart and traceEventEnd are both guarded by isTraceInProgress, so a trace
      // section is opened and closed only while tracing is active and costs nothing otherwise.
      if (isTraceInProgress()) {
        traceEventStart(-469109676, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-469109676.<anonymous> (HomeScreen.kt:180)")
      }
      // The colour keeps the theme's onSurfaceVariant hue at 60% opacity (alpha 0.6f), so this
      // text reads fainter than normal text but still follows theme changes.
      Text(
        text = "Cari produk",
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
        fontSize = 13.sp
      )
      // Closes the section opened above; both calls sit on the non-skipping path, so a skipped
      // pass never leaves a section half open.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When skipping, the composer must still step over this lambda's group; leaving this out
      // would misalign the groups that come after it.
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Same skip-and-trace shape as searchPlaceholder. false is passed as the tracked flag, so the
   * runtime does not watch this instance for a replaced body; the body captures nothing, so it
   * never needs replacing. The 18 dp search glyph uses onSurfaceVariant at full opacity, so it
   * reads stronger than the 60% placeholder text.
   */
  internal val searchIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(1743306261,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C181@10500L11,181@10425L104:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1743306261, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1743306261.<anonymous> (HomeScreen.kt:181)")
      }
      // contentDescription is null, so accessibility services pass over the icon; anything spoken
      // has to come from nearby text.
      Icon(imageVector = Icons.Filled.Search, contentDescription = null,
          modifier = Modifier.size(18.dp),
          tint = MaterialTheme.colorScheme.onSurfaceVariant)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * No tint argument is given, so Icon falls back to the current content colour and takes on
   * whatever colour its host supplies.
   */
  internal val clearSearchIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(1169488846,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C182@10667L52:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1169488846, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1169488846.<anonymous> (HomeScreen.kt:182)")
      }
      // At 16 dp this close glyph is 2 dp smaller than the search glyph, so the two icons differ
      // in size.
      Icon(imageVector = Icons.Filled.Close, contentDescription = null, modifier =
          Modifier.size(16.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The RowScope receiver is never used in the body; the type only lets this lambda fill a content
   * slot that supplies a row.
   */
  internal val openCatalogLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1897744828,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C213@13693L38:HomeScreen.kt#vuh40i")
    // 17 is binary 10001, so skipping needs bit 4 set and bit 0 clear in changed, plus a composer
    // that allows it; the wider mask accounts for the extra RowScope parameter.
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1897744828, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1897744828.<anonymous> (HomeScreen.kt:213)")
      }
      Text(
        text = "Buka katalog",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * Draws the same Remove glyph as checkoutMinusIcon but at 14 dp instead of 16 dp. The two are
   * kept as separate fields because these slots take no size parameter, so merging them would
   * change one of the sizes.
   */
  internal val productMinusIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(698557832,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C247@18079L53:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(698557832, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}698557832.<anonymous> (HomeScreen.kt:247)")
      }
      // The 14 dp size is the smallest icon size used in this object, shared only with the delete
      // glyph in clearCartLabel.
      Icon(imageVector = Icons.Filled.Remove, contentDescription = null, modifier =
          Modifier.size(14.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The arrow is 18 dp, the same as the search, customer field and payment method icons, and it
   * takes the surrounding content colour because no tint is passed.
   */
  internal val backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(-763164908,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C303@22904L69:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-763164908, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-763164908.<anonymous> (HomeScreen.kt:303)")
      }
      // The auto-mirrored arrow flips horizontally in right-to-left layouts, so it keeps pointing
      // toward the start edge.
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null,
          modifier = Modifier.size(18.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Same RowScope slot shape and 17 mask as openCatalogLabel. "Tutup" is set at 13 sp, one step
   * above the 12 sp row labels, and its colour is left to the surrounding style.
   */
  internal val closeLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(111983056,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C310@23451L31:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(111983056, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}111983056.<anonymous> (HomeScreen.kt:310)")
      }
      // Only a size is set, so weight and colour come from the enclosing text style and content
      // colour.
      Text(
        text = "Tutup",
        fontSize = 13.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * A plain 12 sp Text. Like most labels here it leaves colour and weight at their defaults, so
   * the surrounding text style and content colour decide them.
   */
  internal val customerNameLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(1606734869,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C334@25167L40:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1606734869, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1606734869.<anonymous> (HomeScreen.kt:334)")
      }
      // The label is a literal string with no formatting, so the text is shown exactly as written.
      Text(
        text = "Nama pelanggan",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The slash in "Ketik untuk cari / buat baru" is literal text. Unlike searchPlaceholder, no
   * alpha or colour is applied, so this placeholder draws at full strength.
   */
  internal val customerNamePlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(1173581364,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C334@25227L54:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1173581364, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1173581364.<anonymous> (HomeScreen.kt:334)")
      }
      Text(
        text = "Ketik untuk cari / buat baru",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Same Person outline as customerIcon, but at 18 dp rather than 16 dp. Because these slots take
   * no parameters, each size needs its own field.
   */
  internal val customerFieldIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(740427859,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C335@25333L55:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(740427859, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}740427859.<anonymous> (HomeScreen.kt:335)")
      }
      // Untinted, so the glyph follows the content colour of whatever hosts it.
      Icon(imageVector = Icons.Outlined.Person, contentDescription = null, modifier =
          Modifier.size(18.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The 16 dp Person outline, 2 dp smaller than customerFieldIcon and also untinted.
   */
  internal val customerIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(454538467,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C346@26519L55:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(454538467, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}454538467.<anonymous> (HomeScreen.kt:346)")
      }
      Icon(imageVector = Icons.Outlined.Person, contentDescription = null, modifier =
          Modifier.size(16.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The PersonAdd outline at 16 dp matches customerIcon in size and is also untinted, so both
   * icons change colour with their host.
   */
  internal val newCustomerIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(-1275873753,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C349@27039L58:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1275873753, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1275873753.<anonymous> (HomeScreen.kt:349)")
      }
      // The only difference from customerIcon is the image vector; size and description are the
      // same.
      Icon(imageVector = Icons.Outlined.PersonAdd, contentDescription = null, modifier =
          Modifier.size(16.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The icon, spacer and text are emitted straight into the caller's row with no Row of their own,
   * which is why this slot has the RowScope shape. Removing it from a row context would stack them
   * differently.
   */
  internal val clearCartLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(100496070,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C359@27889L55,359@27946L28,359@27976L35:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(100496070, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}100496070.<anonymous> (HomeScreen.kt:359)")
      }
      // Icon, 4 dp spacer and label are placed in the caller's row, so the label starts 14 + 4 =
      // 18 dp after the row's content start.
      Icon(imageVector = Icons.Outlined.Delete, contentDescription = null, modifier =
          Modifier.size(14.dp))
      Spacer(modifier = Modifier.width(4.dp))
      Text(
        text = "Kosongkan",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * A 16 dp Remove glyph with no tint, so unlike checkoutPlusIcon it uses the surrounding content
   * colour rather than the surface colour.
   */
  internal val checkoutMinusIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(1775976076,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C377@30450L53:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1775976076, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1775976076.<anonymous> (HomeScreen.kt:377)")
      }
      Icon(imageVector = Icons.Filled.Remove, contentDescription = null, modifier =
          Modifier.size(16.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Pairs with checkoutMinusIcon at the same 16 dp size. Only this one passes an explicit tint, so
   * both sizes must change together to keep the pair matching.
   */
  internal val checkoutPlusIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(43367349,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C381@31115L11,381@31043L92:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(43367349, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}43367349.<anonymous> (HomeScreen.kt:381)")
      }
      // The tint comes from the theme's surface colour rather than a fixed value, so the plus sign
      // changes along with the theme.
      Icon(imageVector = Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp),
          tint = MaterialTheme.colorScheme.surface)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * No font size is passed, so the size comes from the surrounding text style.
   * percentDiscountLabel does the same, so both options render at one size.
   */
  internal val nominalDiscountLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(433385653,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C404@33202L19:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(433385653, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}433385653.<anonymous> (HomeScreen.kt:404)")
      }
      // The two spaces between symbol and word are part of the label and match the "%  Persen"
      // label, so both options share the same spacing.
      Text("Rp  Nominal")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  internal val percentDiscountLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-406165474,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C405@33358L17:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-406165474, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-406165474.<anonymous> (HomeScreen.kt:405)")
      }
      // With no explicit font size, this Text takes its size and style from the surrounding text
      // style.
      Text("%  Persen")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The placeholder is the fixed string "Rp 0". It is not formatted from any amount, so changes to
   * how amounts are written elsewhere will not reach it.
   */
  internal val discountPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(1005116070,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C423@34926L30:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1005116070, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1005116070.<anonymous> (HomeScreen.kt:423)")
      }
      // At 12 sp it matches the other field labels and placeholders in this object.
      Text(
        text = "Rp 0",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The 4 dp start padding sits on the Text itself, so the gap moves with the prefix wherever the
   * slot is placed.
   */
  internal val discountRpPrefix: Function2<Composer, Int, Unit> = composableLambdaInstance(-1727608059,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C425@35138L71:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1727608059, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1727608059.<anonymous> (HomeScreen.kt:425)")
      }
      // Only the start side is padded, giving a 4 dp gap before "Rp" and none after it; at 11 sp
      // it is smaller than the 12 sp texts around it.
      Text(
        text = "Rp",
        modifier = Modifier.padding(start = 4.dp),
        fontSize = 11.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The fixed 12 sp text "Pilih metode" has no colour or alpha change, so it draws at full
   * strength, unlike the faded searchPlaceholder.
   */
  internal val paymentMethodPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(-1524769204,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C442@36405L38:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1524769204, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1524769204.<anonymous> (HomeScreen.kt:442)")
      }
      Text(
        text = "Pilih metode",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The CreditCard outline at 18 dp is the same size as customerFieldIcon and searchIcon, and it
   * carries no tint of its own.
   */
  internal val paymentMethodIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(-822150390,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C444@36601L59:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-822150390, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-822150390.<anonymous> (HomeScreen.kt:444)")
      }
      Icon(imageVector = Icons.Outlined.CreditCard, contentDescription = null, modifier =
          Modifier.size(18.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The Payments outline at 16 dp is 2 dp smaller than paymentMethodIcon, and it too takes the
   * surrounding content colour.
   */
  internal val paymentMethodItemIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(-1975865971,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C449@37150L57:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1975865971, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1975865971.<anonymous> (HomeScreen.kt:449)")
      }
      Icon(imageVector = Icons.Outlined.Payments, contentDescription = null, modifier =
          Modifier.size(16.dp))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * A 12 sp literal label. Its style matches customerNameLabel, so the two labels look alike.
   */
  internal val cashLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-1228795137,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C475@40632L36:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1228795137, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1228795137.<anonymous> (HomeScreen.kt:475)")
      }
      Text(
        text = "Uang tunai",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Plain 12 sp placeholder text with default colour. Nothing here fades it the way
   * searchPlaceholder does.
   */
  internal val cashPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(1665280670,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C475@40688L42:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1665280670, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1665280670.<anonymous> (HomeScreen.kt:475)")
      }
      Text(
        text = "Masukkan nominal",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * Same role as discountRpPrefix, but it has its own padding, size and weight, so restyling one
   * prefix does not affect the other.
   */
  internal val cashRpPrefix: Function2<Composer, Int, Unit> = composableLambdaInstance(264389181,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C477@40896L101:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(264389181, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}264389181.<anonymous> (HomeScreen.kt:477)")
      }
      // This "Rp" prefix uses 8 dp leading padding, 12 sp and bold weight, which is wider, larger
      // and heavier than the 4 dp, 11 sp prefix elsewhere in this object.
      Text(
        text = "Rp",
        modifier = Modifier.padding(start = 8.dp),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The 18 dp icon, 8 dp gap and 14 sp SemiBold text are larger than in the other row slots that
   * set a size, which use 11 to 13 sp.
   */
  internal val saveAndPrintLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2103292956,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C511@44172L60,511@44234L28,512@44295L79:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-2103292956, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-2103292956.<anonymous> (HomeScreen.kt:511)")
      }
      Icon(imageVector = Icons.Outlined.ReceiptLong, contentDescription = null, modifier =
          Modifier.size(18.dp))
      // With an 18 dp icon and an 8 dp spacer, the label begins 26 dp after the row's content
      // start.
      Spacer(modifier = Modifier.width(8.dp))
      // SemiBold weight combined with 14 sp makes this the heaviest text among the row slots. Only
      // successTitle uses Bold at a larger size.
      Text(
        text = "Simpan & cetak nota",
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val doneLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2143849645,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C548@48623L15:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(2143849645, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}2143849645.<anonymous> (HomeScreen.kt:548)")
      }
      // No font size is set, so the label follows the surrounding text style rather than the 11 to
      // 16 sp sizes used by the other labels here.
      Text("Selesai")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * The badge background and check mark use fixed ARGB colours, not theme colours, so they look
   * the same in every theme while the title text still follows the content colour. This is the
   * only field that builds its own Row, so it does not need a RowScope from its caller.
   */
  internal val successTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(727623540,
      false) @Composable { composer: Composer, changed: Int ->
    sourceInformation(composer, "C526@45520L413:HomeScreen.kt#vuh40i")
    if (changed and 3 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(727623540, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}727623540.<anonymous> (HomeScreen.kt:526)")
      }
      // Children are centred vertically with a fixed 8 dp gap between them; the 28 dp round badge
      // holds a 16 dp check icon, leaving (28 - 16) / 2 = 6 dp around the icon on each side.
      Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(space = 8.dp), content = {
            // Round badge with a check mark
            Box(modifier = Modifier.size(28.dp).clip(shape = CircleShape).background(color =
                Color(0xFFDCFCE7)),
                contentAlignment = Alignment.Center, content = {
                  Icon(imageVector = Icons.Filled.Check, contentDescription =
                      null, modifier = Modifier.size(16.dp), tint = Color(0xFF15803D))
                })
            Text(
              text = "Transaksi berhasil",
              fontSize = 16.sp,
              fontWeight = FontWeight.Bold
            )
          })
      // The closing trace call comes after the whole Row, so the traced section covers the badge,
      // the check icon and the title together.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * With a 16 dp icon and a 4 dp spacer, the 11 sp text begins 16 + 4 = 20 dp after the row's
   * content start, the same offset as printLabel.
   */
  internal val shareTextLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-850787784,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C534@46897L54,534@46953L28,534@46983L30:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-850787784, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-850787784.<anonymous> (HomeScreen.kt:534)")
      }
      Icon(imageVector = Icons.Outlined.Share, contentDescription = null, modifier =
          Modifier.size(16.dp))
      // Spacer receives its modifier positionally here, which has the same effect as the named
      // modifier argument used in the other lambdas.
      Spacer(Modifier.width(4.dp))
      Text(
        text = "Teks",
        fontSize = 11.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * Same layout and sizes as shareTextLabel, with the Print outline and "Cetak". The two stay
   * aligned only while their sizes and gaps match.
   */
  internal val printLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1724595018,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C535@47333L54,535@47389L28,535@47419L31:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1724595018, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}-1724595018.<anonymous> (HomeScreen.kt:535)")
      }
      Icon(imageVector = Icons.Outlined.Print, contentDescription = null, modifier =
          Modifier.size(16.dp))
      Spacer(Modifier.width(4.dp))
      Text(
        text = "Cetak",
        fontSize = 11.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  /**
   * With a 16 dp icon and the 6 dp gap, the text starts 16 + 6 = 22 dp in. At 12 sp it is one step
   * larger than the "Teks" and "Cetak" actions.
   */
  internal val shareImageLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1557131037,
      false) @Composable { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C545@48323L54,545@48379L28,545@48409L46:HomeScreen.kt#vuh40i")
    if (changed and 17 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1557131037, changed, -1, "com.callator.callator_keyboard.ui.screens.ComposableSingletons${'$'}HomeScreenKt.lambda${'$'}1557131037.<anonymous> (HomeScreen.kt:545)")
      }
      Icon(imageVector = Icons.Outlined.Image, contentDescription = null, modifier =
          Modifier.size(16.dp))
      // The 6 dp gap here is wider than the 4 dp gap used between icon and text in the smaller 11
      // sp actions above.
      Spacer(modifier = Modifier.width(6.dp))
      // The longest label in this object. Only a size is set, so it takes its colour from the
      // enclosing content.
      Text(
        text = "Bagikan gambar struk",
        fontSize = 12.sp
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>
}
